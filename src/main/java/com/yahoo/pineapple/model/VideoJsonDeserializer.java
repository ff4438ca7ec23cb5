/*
 * Builds a Video from one JSON item object, always with a YouTube id. It uses the id string,
 * snippet.title, a thumbnail URL and contentDetails.duration. VideoListJsonDeserializer applies it
 * to each items element.
 */
package com.yahoo.pineapple.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.URI;

import org.threeten.bp.Duration;

public class VideoJsonDeserializer implements JsonDeserializer<Video> {
  @Override
  public Video deserialize(final JsonElement jsonElement, final Type type,
                           final JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {
    // Non-object input returns null.
    Video videoId = null;
    if (jsonElement.isJsonObject()) {
      JsonObject rootJsonObject = jsonElement.getAsJsonObject();
      JsonObject thumbnailsJsonObject = rootJsonObject
          .get("snippet")
          .getAsJsonObject()
          .get("thumbnails")
          .getAsJsonObject();
      JsonObject imageJsonObject;
      // Tries the high thumbnail, then medium, then default. With none of the three, get returns
      // null and the chain throws.
      if (thumbnailsJsonObject.has("high")) {
        imageJsonObject = thumbnailsJsonObject.get("high").getAsJsonObject();
      } else if (thumbnailsJsonObject.has("medium")) {
        imageJsonObject = thumbnailsJsonObject.get("medium").getAsJsonObject();
      } else {
        imageJsonObject = thumbnailsJsonObject.get("default").getAsJsonObject();
      }
      // Duration.parse expects ISO-8601 text, so PT4M13S becomes 253 seconds; a malformed value
      // throws DateTimeParseException. A bad image URL makes URI.create throw
      // IllegalArgumentException, and any missing member breaks the chain.
      videoId = Video.builder()
          .id(VideoId.builder()
              .id(rootJsonObject.get("id").getAsString())
              .type(VideoId.VideoType.YOUTUBE_VIDEO)
              .build())
          .title(rootJsonObject
              .get("snippet")
              .getAsJsonObject()
              .get("title")
              .getAsString())
          .image(URI.create(imageJsonObject.get("url").getAsString()))
          .duration(Duration.parse(rootJsonObject
              .get("contentDetails")
              .getAsJsonObject()
              .get("duration")
              .getAsString()))
          .build();
    }

    return videoId;
  }

}
