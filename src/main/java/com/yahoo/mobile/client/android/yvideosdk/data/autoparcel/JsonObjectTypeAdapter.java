package com.yahoo.mobile.client.android.yvideosdk.data.autoparcel;

import android.os.Parcel;

import com.google.c.f_2;
import com.google.c.o;

/**
 * Type adapter for Gson JSON
 */
public class JsonObjectTypeAdapter {
    f_2 gson = new f_2();

    public Object fromParcel(Parcel in) {
        return fromParcelJsonObject(in);
    }

    public void toParcel(Object obj, Parcel dest) {
        // Any other type fails this cast with a ClassCastException.
        o jsonObject = (o) obj;
        toParcel(jsonObject, dest);
    }

    public o fromParcelJsonObject(Parcel in) {
        return gson.a(in.readString(), o.class);
    }

    public void toParcel(o jsonObject, Parcel dest) {
        // A null object is written as "{}", so the reader never gets a null string from this
        // writer.
        String jsonString = (jsonObject == null) ? "{}" : jsonObject.toString();
        dest.writeString(jsonString);
    }
}
