/*
 * Immutable AutoValue options that decide which player controls show and whether seeking is
 * allowed. builder() returns the generated builder preset so that time remaining, fullscreen
 * toggle, closed captions, play/pause, seek bar, seeking and the loading indicator are on, while
 * the mute icon and pop-out are off. Callers override any preset through the same-named builder
 * setter before build(). Each abstract getter is read back from the built value, and
 * setupPresentation hands the whole object to the inline presentation.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.view.View;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class YVideoPlayerControlOptions {

    /**
     * Presets every property so build() can be called right away; later setter calls on the
     * returned builder replace these values.
     */
    public static Builder builder() {
        return new AutoValue_YVideoPlayerControlOptions.Builder()
                .withTimeRemainingVisible(true)
                .withFullScreenToggleVisible(true)
                .withClosedCaptionsButtonVisible(true)
                .withPlayPauseButtonVisible(true)
                .withSeekBarVisible(true)
                .withSeekingEnabled(true)
                .withLoadingIndicator(true)
                .withMuteIconVisible(false)
                .withPopOutVisible(false)
                .withCastIcon(null);
    }

    public abstract boolean withSeekBarVisible();
    public abstract boolean withTimeRemainingVisible();
    public abstract boolean withFullScreenToggleVisible();
    public abstract boolean withMuteIconVisible();
    public abstract boolean withClosedCaptionsButtonVisible();
    public abstract boolean withPlayPauseButtonVisible();

    /**
     * Separate from withSeekBarVisible, so the seek bar's visibility and whether seeking is
     * allowed are set independently.
     */
    public abstract boolean withSeekingEnabled();

    public abstract boolean withLoadingIndicator();
    public abstract boolean withPopOutVisible();

    public abstract View withCastIcon();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder withSeekBarVisible(final boolean withSeekBarVisible);
        public abstract Builder withTimeRemainingVisible(final boolean withTimeRemainingVisible);

        public abstract Builder withFullScreenToggleVisible(final boolean withFullScreenToggleVisible);
        public abstract Builder withMuteIconVisible(final boolean withMuteIconVisible);
        public abstract Builder withClosedCaptionsButtonVisible(final boolean isClosedCaptionsButtonVisible);
        public abstract Builder withPlayPauseButtonVisible(final boolean withPlayPauseButton);

        public abstract Builder withSeekingEnabled(final boolean withSeekingEnabled);

        public abstract Builder withLoadingIndicator(final boolean withLoadingIndicator);
        public abstract Builder withPopOutVisible(final boolean withPopOutVisible);

        public abstract Builder withCastIcon(final View castIcon);

        /**
         * Returns the generated immutable value holding the current settings.
         */
        public abstract YVideoPlayerControlOptions build();
    }
}
