/*
 * An identity function: apply returns the object it receives, so a stream mapped through it emits
 * its original values unchanged.
 */
package com.yahoo.pineapple.app.home;

import java.util.Map;

final class MapResultMapper implements io.reactivex.functions.Function {
    private final HomeActivity activity;
    private MapResultMapper(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Function create(HomeActivity activity) {
        return new MapResultMapper(activity);
    }

    @Override public Object apply(Object param) throws Exception {
        return param;
    }
}
