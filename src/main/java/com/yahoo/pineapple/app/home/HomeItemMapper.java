package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Function;

/**
 * Shared stateless mapper. The input must be an Outcome.Detailed, and the result comes from
 * mapDetailed.
 */
final class HomeItemMapper implements Function {

    private static final HomeItemMapper INSTANCE = new HomeItemMapper();

    private HomeItemMapper() { }

    public static Function get() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object outcome) throws Exception {
        return com.yahoo.pineapple.model.User.byId(((Outcome.Detailed) outcome).getTitle()).toObservable();
    }

}
