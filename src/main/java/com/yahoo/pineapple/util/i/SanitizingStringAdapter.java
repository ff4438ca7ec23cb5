/*
 * A Gson serializer, shared as a single instance, that writes a null string as JSON null and masks
 * characters beyond the basic plane before output.
 */
package com.yahoo.pineapple.util.i;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class SanitizingStringAdapter implements JsonSerializer<String> {

    private final static SanitizingStringAdapter INSTANCE
            = new SanitizingStringAdapter();

    public static JsonSerializer getInstance() {
        return INSTANCE;
    }

    private SanitizingStringAdapter() {
    }

    /**
     * Replaces every character outside the range \0-\uffff with '*'.
     */
    @Override
    public JsonElement serialize(final String src, final Type typeOfSrc,
                             final JsonSerializationContext context) {
        // Java regex matches by code point, so each character above U+FFFF, stored as a surrogate
        // pair, becomes a single '*': one such character between 'a' and 'b' gives "a*b".
        return src == null
                ? JsonNull.INSTANCE
                : new JsonPrimitive(src.replaceAll("[^\0-\uffff]", "*"));
    }
}
