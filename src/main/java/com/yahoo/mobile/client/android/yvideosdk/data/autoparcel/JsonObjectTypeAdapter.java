/*
 * Does the same parcel round trip as the org.json adapter, but for Gson's JsonObject. The shared
 * Gson instance parses on read, and toString produces the text on write.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.autoparcel;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Type adapter for Gson JSON
 */
public class JsonObjectTypeAdapter {
    Gson gson = new Gson();

    public Object fromParcel(Parcel in) {
        return fromParcelJsonObject(in);
    }

    public void toParcel(Object obj, Parcel dest) {
        JsonObject jsonObject = (JsonObject) obj;
        toParcel(jsonObject, dest);
    }

    public JsonObject fromParcelJsonObject(Parcel in) {
        // Unlike the org.json adapter, nothing is caught here, so a Gson parse failure reaches the
        // caller.
        return gson.fromJson(in.readString(), JsonObject.class);
    }

    public void toParcel(JsonObject jsonObject, Parcel dest) {
        // A null object is written as "{}", so after a round trip the reader gets an empty
        // JsonObject rather than null.
        String jsonString = (jsonObject == null) ? "{}" : jsonObject.toString();
        dest.writeString(jsonString);
    }
}
