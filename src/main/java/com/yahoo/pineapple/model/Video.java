package com.yahoo.pineapple.model;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.net.URI;

import org.threeten.bp.Duration;

/**
 * Immutable value. build() throws if the id, title or image was not set; a featured video has no
 * duration.
 */
@AutoValue
public abstract class Video {

  public static Builder builder() {
    return new AutoValue_Video.Builder();
  }

  public abstract VideoId id();

  public abstract String title();

  public abstract URI image();

  @Nullable
  public abstract Duration duration();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder id(VideoId id);

    public abstract Builder title(String title);

    public abstract Builder image(URI image);

    public abstract Builder duration(Duration duration);

    public abstract Video build();

  }

}
