/*
 * Builds a new Gson on each call, whose String values are serialized through the shared sanitizing
 * adapter.
 */
package com.yahoo.pineapple.util.i;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {

    public static Gson create() {
        return new GsonBuilder()
                .registerTypeAdapter(String.class, SanitizingStringAdapter.getInstance())
                .create();
    }
}
