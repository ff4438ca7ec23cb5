/*
 * Stateless RxJava Function that maps each Boolean through the static
 * MainApplication.toVisibleState, and getInstance returns the single shared instance.
 */
package com.yahoo.pineapple;

final class BooleanMapper implements io.reactivex.functions.Function {
    private static final BooleanMapper instance = new BooleanMapper();

    private BooleanMapper() {}

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return MainApplication.toVisibleState((Boolean) value);
    }
}
