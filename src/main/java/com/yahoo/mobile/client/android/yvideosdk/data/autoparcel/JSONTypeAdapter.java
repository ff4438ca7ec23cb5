/*
 * Converts an org.json JSONObject to and from a Parcel, stored as a single JSON string. The
 * Object-typed methods cast or pass through to the JSONObject-typed ones, so reading and writing
 * use the same string form.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.autoparcel;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type adapter for JSON
 */
public class JSONTypeAdapter {
    public Object fromParcel(Parcel in) {
        return fromParcelJson(in);
    }

    public void toParcel(Object o, Parcel dest) {
        JSONObject jsonObject = (JSONObject) o;
        toParcel(jsonObject, dest);
    }

    public JSONObject fromParcelJson(Parcel in) {
        JSONObject jsonObject = null;
        try {
            // A JSONException from bad text is swallowed, so the caller gets null instead of an
            // exception.
            jsonObject = new JSONObject(in.readString());
        } catch (JSONException e) {
            // No op.
        }
        return jsonObject;
    }

    public void toParcel(JSONObject jsonObject, Parcel dest) {
        // A null object is written as "{}", so it reads back as an empty JSONObject, not as null.
        String jsonString = (jsonObject == null) ? "{}" : jsonObject.toString();
        dest.writeString(jsonString);
    }
}
