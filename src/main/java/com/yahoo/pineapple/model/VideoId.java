/*
 * Immutable video identifier that pairs an id string with a VideoType. The two factories build
 * YouTube and Yahoo ids, and AutoValue generates the builder, equals and hashCode.
 */
package com.yahoo.pineapple.model;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class VideoId {

  public static Builder builder() {
    return new AutoValue_VideoId.Builder();
  }

  public static VideoId youtubeVideo(String id) {
    return VideoId.builder()
        .id(id)
        .type(VideoType.YOUTUBE_VIDEO)
        .build();
  }

  public static VideoId yahooVideo(String id) {
    return VideoId.builder()
        .id(id)
        .type(VideoType.YAHOO_VIDEO)
        .build();
  }

  public abstract String id();

  public abstract VideoType type();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder id(String id);

    public abstract Builder type(VideoType type);

    public abstract VideoId build();
  }

  /**
   * No factory or deserializer here produces UNKNOWN.
   */
  public enum VideoType {
    YOUTUBE_VIDEO,
    YAHOO_VIDEO,
    UNKNOWN
  }

}
