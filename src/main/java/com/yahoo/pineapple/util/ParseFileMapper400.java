/*
 * Stateless shared function used as a flatMap step. It wraps incoming bytes as a JPEG ParseFile
 * and returns ParseRx.saveFile's result.
 */
package com.yahoo.pineapple.util;

import com.parse.ParseFile;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.functions.Function;

final class ParseFileMapper400 implements Function {

    private static final ParseFileMapper400 INSTANCE = new ParseFileMapper400();

    private ParseFileMapper400() {}

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object bytes) throws Exception {
        // The input must be a byte array, or the cast throws ClassCastException.
        return ParseRx.saveFile(new ParseFile((byte[]) bytes, "image/jpeg"));
    }
}
