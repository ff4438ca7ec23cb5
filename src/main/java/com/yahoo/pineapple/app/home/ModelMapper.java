/*
 * An identity function: apply hands back its argument as is, so mapping with it leaves each
 * emitted value unchanged.
 */
package com.yahoo.pineapple.app.home;

final class ModelMapper implements io.reactivex.functions.Function {
    private final HomeActivity activity;
    private ModelMapper(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Function create(HomeActivity activity) {
        return new ModelMapper(activity);
    }

    @Override public Object apply(Object param) throws Exception {
        return param;
    }
}
