package com.yahoo.pineapple.app.home;

import java.util.Map;

import io.reactivex.functions.Function;

/**
 * Shared stateless mapper. The input must be a Map, and the result is whatever buildHomeData
 * returns.
 */
final class HomeDataMapper implements Function {

    private static final HomeDataMapper INSTANCE = new HomeDataMapper();

    private HomeDataMapper() { }

    public static Function get() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return HomeActivity.buildHomeData((Map<Object, Object>) o);
    }

}
