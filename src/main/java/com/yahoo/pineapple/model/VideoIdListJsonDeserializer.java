/*
 * Pulls the items array out of a JSON response object. It turns each element into a VideoId
 * through a private Gson instance with VideoIdJsonDeserializer registered.
 */
package com.yahoo.pineapple.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.yahoo.pineapple.util.ParameterizedTypeImpl;

import java.lang.reflect.Type;
import java.util.List;

public class VideoIdListJsonDeserializer implements JsonDeserializer<List<VideoId>> {
  @Override
  public List<VideoId> deserialize(JsonElement jsonElement, Type type,
                                   JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {
    // Stays null when the input is not an object, or when items is absent or not an array. Callers
    // then get null rather than an empty list.
    List<VideoId> youtubeVideos = null;

    if (jsonElement.isJsonObject()) {
      JsonElement itemsJsonElement = jsonElement.getAsJsonObject().get("items");
      if (itemsJsonElement != null && itemsJsonElement.isJsonArray()) {
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(VideoId.class, new VideoIdJsonDeserializer())
            .create();
        youtubeVideos = gson
            .fromJson(itemsJsonElement, ParameterizedTypeImpl.of(List.class, VideoId.class));
      }
    }
    return youtubeVideos;
  }
}
