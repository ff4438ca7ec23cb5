package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Function;

/**
 * Shared stateless mapper. The input must be an Outcome.Detailed, whose title is the user id; the
 * result is that user's lookup, as in HomeFragment's Detailed-event flatMap.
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
