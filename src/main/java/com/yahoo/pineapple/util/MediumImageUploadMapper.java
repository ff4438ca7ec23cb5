/*
 * Wraps JPEG bytes in a ParseFile and returns ParseRx.saveFile for it, which ImageLoadMapper
 * flatMaps in the medium-size chain.
 */
package com.yahoo.pineapple.util;

import com.parse.ParseFile;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.functions.Function;

final class MediumImageUploadMapper implements Function {

    private static final MediumImageUploadMapper INSTANCE = new MediumImageUploadMapper();

    private MediumImageUploadMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        byte[] bytes = (byte[]) o;
        // Same file name "private" and MIME type as the small and large mappers.
        ParseFile parseFile = new ParseFile("private", bytes,
                "image/jpeg");
        return ParseRx.saveFile(parseFile);
    }
}
