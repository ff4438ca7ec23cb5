package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Function;

/**
 * Stateless shared instance. Maps each Outcome.Detailed, whose title is the user id, to that user's
 * lookup, as in HomeFragment's Detailed-event flatMap; other types throw ClassCastException.
 */
final class PageIdMapper implements Function {
    private static final PageIdMapper instance = new PageIdMapper();

    private PageIdMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return com.yahoo.pineapple.model.User.byId(((Outcome.Detailed) value).getTitle()).toObservable();
    }
}
