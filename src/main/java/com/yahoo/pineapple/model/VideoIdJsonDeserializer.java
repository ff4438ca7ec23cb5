/*
 * Reads a VideoId from a JSON object whose id member is itself an object holding a videoId string,
 * always typed YOUTUBE_VIDEO. VideoIdListJsonDeserializer applies it to each array item.
 */
package com.yahoo.pineapple.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class VideoIdJsonDeserializer implements JsonDeserializer<VideoId> {

  @Override
  public VideoId deserialize(final JsonElement jsonElement, final Type type,
                             final JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {
    // Input that is not a JSON object yields null. A missing id or videoId member throws from the
    // chained calls.
    VideoId videoId = null;
    if (jsonElement.isJsonObject()) {
      JsonObject rootJsonObject = jsonElement.getAsJsonObject();
      videoId = VideoId.builder()
          .id(rootJsonObject
              .get("id")
              .getAsJsonObject()
              .get("videoId")
              .getAsString())
          .type(VideoId.VideoType.YOUTUBE_VIDEO)
          .build();
    }

    return videoId;
  }

}
