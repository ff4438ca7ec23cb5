/*
 * Shared mapper that treats an Outcome.Warning's message as a user id, looks that user up and
 * returns the lookup as an Observable.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Function;

final class HomeResultMapper implements Function {

    private static final HomeResultMapper INSTANCE = new HomeResultMapper();

    private HomeResultMapper() { }

    public static Function get() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The item must be an Outcome.Warning, or the cast throws.
        return com.yahoo.pineapple.model.User.byId(((Outcome.Warning) o).getMessage()).toObservable();
    }

}
