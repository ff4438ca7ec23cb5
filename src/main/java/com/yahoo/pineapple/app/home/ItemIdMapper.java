/*
 * Treats each Outcome.Warning's message as a user id and maps it to User.byId for that id,
 * converted to an Observable, the shape a flatMap step takes.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Function;

final class ItemIdMapper implements Function {
    private static final ItemIdMapper instance = new ItemIdMapper();

    private ItemIdMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return com.yahoo.pineapple.model.User.byId(((Outcome.Warning) value).getMessage()).toObservable();
    }
}
