/*
 * Stateless RxJava Function that maps each Event.Visible through the static
 * MainApplication.mapVisibleState.
 */
package com.yahoo.pineapple;

import com.yahoo.pineapple.util.event.Event;

final class ApplicationStateMapper implements io.reactivex.functions.Function {
    /**
     * The mapper holds no state, so one eagerly created instance is shared by every caller of
     * getInstance.
     */
    private static final ApplicationStateMapper instance = new ApplicationStateMapper();

    private ApplicationStateMapper() {}

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return MainApplication.mapVisibleState((Event.Visible) value);
    }
}
