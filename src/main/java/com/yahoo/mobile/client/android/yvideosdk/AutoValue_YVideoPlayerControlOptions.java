/*
 * Immutable value class holding the video player's control settings: nine on/off flags and an
 * optional cast icon View. Builder collects the settings, and Builder(source) copies an existing
 * instance so it can be changed. build() refuses to create an object until all nine flags are set,
 * while the cast icon may stay null. Instances compare and hash by value, and equality is checked
 * through the accessors, so any YVideoPlayerControlOptions with the same values counts as equal.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.view.View;

final class AutoValue_YVideoPlayerControlOptions extends YVideoPlayerControlOptions {
  private final boolean withTimeRemainingVisible;
  private final boolean withFullScreenToggleVisible;
  private final boolean withClosedCaptionsButtonVisible;
  private final boolean withPlayPauseButtonVisible;
  private final boolean withSeekBarVisible;
  private final boolean withSeekingEnabled;
  private final boolean withLoadingIndicator;
  private final boolean withMuteIconVisible;
  private final boolean withPopOutVisible;
  /**
   * The only reference field and the only optional one: it may be null, and build() does not check
   * it.
   */
  private final View withCastIcon;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that every
   * flag is set before the Boolean values are unboxed here.
   */
  private AutoValue_YVideoPlayerControlOptions(
      boolean withTimeRemainingVisible,
      boolean withFullScreenToggleVisible,
      boolean withClosedCaptionsButtonVisible,
      boolean withPlayPauseButtonVisible,
      boolean withSeekBarVisible,
      boolean withSeekingEnabled,
      boolean withLoadingIndicator,
      boolean withMuteIconVisible,
      boolean withPopOutVisible,
      View withCastIcon) {
    this.withTimeRemainingVisible = withTimeRemainingVisible;
    this.withFullScreenToggleVisible = withFullScreenToggleVisible;
    this.withClosedCaptionsButtonVisible = withClosedCaptionsButtonVisible;
    this.withPlayPauseButtonVisible = withPlayPauseButtonVisible;
    this.withSeekBarVisible = withSeekBarVisible;
    this.withSeekingEnabled = withSeekingEnabled;
    this.withLoadingIndicator = withLoadingIndicator;
    this.withMuteIconVisible = withMuteIconVisible;
    this.withPopOutVisible = withPopOutVisible;
    this.withCastIcon = withCastIcon;
  }

  @Override
  public boolean withTimeRemainingVisible() {
    return withTimeRemainingVisible;
  }

  @Override
  public boolean withFullScreenToggleVisible() {
    return withFullScreenToggleVisible;
  }

  @Override
  public boolean withClosedCaptionsButtonVisible() {
    return withClosedCaptionsButtonVisible;
  }

  @Override
  public boolean withPlayPauseButtonVisible() {
    return withPlayPauseButtonVisible;
  }

  @Override
  public boolean withSeekBarVisible() {
    return withSeekBarVisible;
  }

  @Override
  public boolean withSeekingEnabled() {
    return withSeekingEnabled;
  }

  @Override
  public boolean withLoadingIndicator() {
    return withLoadingIndicator;
  }

  @Override
  public boolean withMuteIconVisible() {
    return withMuteIconVisible;
  }

  @Override
  public boolean withPopOutVisible() {
    return withPopOutVisible;
  }

  @Override
  public View withCastIcon() {
    return withCastIcon;
  }

  @Override
  public String toString() {
    // The cast icon is printed through its own toString, or as null when unset.
    return "YVideoPlayerControlOptions{"
        + "withTimeRemainingVisible=" + withTimeRemainingVisible
        + ", withFullScreenToggleVisible=" + withFullScreenToggleVisible
        + ", withClosedCaptionsButtonVisible=" + withClosedCaptionsButtonVisible
        + ", withPlayPauseButtonVisible=" + withPlayPauseButtonVisible
        + ", withSeekBarVisible=" + withSeekBarVisible
        + ", withSeekingEnabled=" + withSeekingEnabled
        + ", withLoadingIndicator=" + withLoadingIndicator
        + ", withMuteIconVisible=" + withMuteIconVisible
        + ", withPopOutVisible=" + withPopOutVisible
        + ", withCastIcon=" + withCastIcon
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any YVideoPlayerControlOptions, not just this class, and reads the other side
    // through its accessors so other implementations compare by the same values.
    if (o instanceof YVideoPlayerControlOptions) {
      YVideoPlayerControlOptions that = (YVideoPlayerControlOptions) o;
      // Flags compare with ==. The cast icon is equal when both are null or when this icon's
      // equals accepts the other, so two distinct View objects match only if View.equals says so.
      return (this.withTimeRemainingVisible == that.withTimeRemainingVisible())
           && (this.withFullScreenToggleVisible == that.withFullScreenToggleVisible())
           && (this.withClosedCaptionsButtonVisible == that.withClosedCaptionsButtonVisible())
           && (this.withPlayPauseButtonVisible == that.withPlayPauseButtonVisible())
           && (this.withSeekBarVisible == that.withSeekBarVisible())
           && (this.withSeekingEnabled == that.withSeekingEnabled())
           && (this.withLoadingIndicator == that.withLoadingIndicator())
           && (this.withMuteIconVisible == that.withMuteIconVisible())
           && (this.withPopOutVisible == that.withPopOutVisible())
           && ((this.withCastIcon == null) ? (that.withCastIcon() == null) : this.withCastIcon.equals(that.withCastIcon()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in declaration order: multiply by 1000003, then XOR in the field's hash.
    // Booleans are hashed as 1231 for true and 1237 for false, as in Boolean.hashCode. For
    // example, if withTimeRemainingVisible is true, h after the first step is 1000003 ^ 1231 =
    // 1001100. Every field that equals compares feeds in, so equal objects hash alike, and int
    // overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= this.withTimeRemainingVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withFullScreenToggleVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withClosedCaptionsButtonVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withPlayPauseButtonVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withSeekBarVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withSeekingEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withLoadingIndicator ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withMuteIconVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.withPopOutVisible ? 1231 : 1237;
    h *= 1000003;
    // A null cast icon contributes 0, which matches equals treating two nulls as equal.
    h ^= (this.withCastIcon == null) ? 0 : this.withCastIcon.hashCode();
    return h;
  }

  /**
   * Mutable builder: setters return this so calls chain, and each call overwrites any earlier
   * value for that setting.
   */
  static final class Builder extends YVideoPlayerControlOptions.Builder {
    /**
     * Boxed Boolean so that null can mean "not set yet", which build() checks. A primitive would
     * default to false and hide a missing setting.
     */
    private Boolean withTimeRemainingVisible;
    private Boolean withFullScreenToggleVisible;
    private Boolean withClosedCaptionsButtonVisible;
    private Boolean withPlayPauseButtonVisible;
    private Boolean withSeekBarVisible;
    private Boolean withSeekingEnabled;
    private Boolean withLoadingIndicator;
    private Boolean withMuteIconVisible;
    private Boolean withPopOutVisible;
    private View withCastIcon;
    /**
     * Starts with every setting unset, so all nine flags must be given before build().
     */
    Builder() {
    }
    /**
     * Copies every value from source, so build() succeeds at once and callers change only the
     * settings they set afterwards.
     */
    Builder(YVideoPlayerControlOptions source) {
      this.withTimeRemainingVisible = source.withTimeRemainingVisible();
      this.withFullScreenToggleVisible = source.withFullScreenToggleVisible();
      this.withClosedCaptionsButtonVisible = source.withClosedCaptionsButtonVisible();
      this.withPlayPauseButtonVisible = source.withPlayPauseButtonVisible();
      this.withSeekBarVisible = source.withSeekBarVisible();
      this.withSeekingEnabled = source.withSeekingEnabled();
      this.withLoadingIndicator = source.withLoadingIndicator();
      this.withMuteIconVisible = source.withMuteIconVisible();
      this.withPopOutVisible = source.withPopOutVisible();
      this.withCastIcon = source.withCastIcon();
    }
    @Override
    public YVideoPlayerControlOptions.Builder withTimeRemainingVisible(boolean value) {
      this.withTimeRemainingVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withFullScreenToggleVisible(boolean value) {
      this.withFullScreenToggleVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withClosedCaptionsButtonVisible(boolean value) {
      this.withClosedCaptionsButtonVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withPlayPauseButtonVisible(boolean value) {
      this.withPlayPauseButtonVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withSeekBarVisible(boolean value) {
      this.withSeekBarVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withSeekingEnabled(boolean value) {
      this.withSeekingEnabled = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withLoadingIndicator(boolean value) {
      this.withLoadingIndicator = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withMuteIconVisible(boolean value) {
      this.withMuteIconVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withPopOutVisible(boolean value) {
      this.withPopOutVisible = value;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withCastIcon(View castIcon) {
      this.withCastIcon = castIcon;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions build() {
      // Gathers the names of all unset flags before failing, so one exception reports every gap.
      // For example, if only withSeekBarVisible and withPopOutVisible were never set, the message
      // is "Missing required properties: withSeekBarVisible withPopOutVisible".
      String missing = "";
      if (this.withTimeRemainingVisible == null) {
        missing += " withTimeRemainingVisible";
      }
      if (this.withFullScreenToggleVisible == null) {
        missing += " withFullScreenToggleVisible";
      }
      if (this.withClosedCaptionsButtonVisible == null) {
        missing += " withClosedCaptionsButtonVisible";
      }
      if (this.withPlayPauseButtonVisible == null) {
        missing += " withPlayPauseButtonVisible";
      }
      if (this.withSeekBarVisible == null) {
        missing += " withSeekBarVisible";
      }
      if (this.withSeekingEnabled == null) {
        missing += " withSeekingEnabled";
      }
      if (this.withLoadingIndicator == null) {
        missing += " withLoadingIndicator";
      }
      if (this.withMuteIconVisible == null) {
        missing += " withMuteIconVisible";
      }
      if (this.withPopOutVisible == null) {
        missing += " withPopOutVisible";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each Boolean is non-null here, so unboxing in the constructor call cannot throw. The cast
      // icon passes through as given, null included.
      return new AutoValue_YVideoPlayerControlOptions(
          this.withTimeRemainingVisible,
          this.withFullScreenToggleVisible,
          this.withClosedCaptionsButtonVisible,
          this.withPlayPauseButtonVisible,
          this.withSeekBarVisible,
          this.withSeekingEnabled,
          this.withLoadingIndicator,
          this.withMuteIconVisible,
          this.withPopOutVisible,
          this.withCastIcon);
    }
  }
}
