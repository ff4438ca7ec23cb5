/*
 * Turns a lookup response map into a Single of its "url" entry, for use in flatMap. A missing or
 * non-string url gives an error Single that names the poke sound id.
 */
package com.yahoo.pineapple.app.service;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Map;

final class PokeSoundUrlMapper implements Function {

    private final String pokeSoundId;

    private PokeSoundUrlMapper(String pokeSoundId) {
        this.pokeSoundId = pokeSoundId;
    }

    public static Function create(String pokeSoundId) {
        return new PokeSoundUrlMapper(pokeSoundId);
    }

    @Override
    public Object apply(Object responseObj) throws Exception {
        Map responseMap = (Map) responseObj;
        Object url = responseMap.get("url");
        // instanceof is false for null, so a missing key also takes the error path.
        if (url instanceof String) {
            return Single.just((String) responseMap.get("url"));
        }
        return Single.error(new RuntimeException("could not get url for poke sound id " + pokeSoundId));
    }

}
