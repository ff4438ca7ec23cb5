package com.yahoo.pineapple.model;

import com.google.auto.value.AutoValue;

import java.net.URI;

import org.threeten.bp.Duration;

/**
 * Immutable value. build() throws if any of the four properties was not set.
 */
@AutoValue
public abstract class Video {

  public static Builder builder() {
    return new AutoValue_Video.Builder();
  }

  public abstract VideoId id();

  public abstract String title();

  public abstract URI image();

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
