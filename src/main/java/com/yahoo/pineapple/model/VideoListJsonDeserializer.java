/*
 * Reads the items array of a response object, like VideoIdListJsonDeserializer but for full Video
 * items. Each element is mapped through VideoJsonDeserializer using a Gson built per call.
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

public class VideoListJsonDeserializer implements JsonDeserializer<List<Video>> {
  @Override
  public List<Video> deserialize(JsonElement jsonElement, Type type,
                                 JsonDeserializationContext jsonDeserializationContext)
      throws JsonParseException {
    // Remains null unless the input is an object with an items array; an empty array gives an
    // empty list.
    List<Video> youtubeVideos = null;

    if (jsonElement.isJsonObject()) {
      JsonElement itemsJsonElement = jsonElement.getAsJsonObject().get("items");
      if (itemsJsonElement != null && itemsJsonElement.isJsonArray()) {
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(Video.class, new VideoJsonDeserializer())
            .create();
        youtubeVideos = gson
            .fromJson(itemsJsonElement, ParameterizedTypeImpl.of(List.class, Video.class));
      }
    }
    return youtubeVideos;
  }
}
