/*
 * Shared identity function: each item passes through unchanged.
 */
package com.yahoo.pineapple.app.home;

import java.util.Map;

import io.reactivex.functions.Function;

final class HomeSettingsMapper implements Function {

    private static final HomeSettingsMapper INSTANCE = new HomeSettingsMapper();

    private HomeSettingsMapper() { }

    public static Function get() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // Returns the same object; it makes no copy and does no cast.
        return o;
    }

}
