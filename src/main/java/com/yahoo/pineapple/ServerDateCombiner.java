/*
 * Combines the latest server time delta with each heartbeat tick to produce a corrected Date.
 */
package com.yahoo.pineapple;

final class ServerDateCombiner implements io.reactivex.functions.BiFunction {
    private static final ServerDateCombiner instance = new ServerDateCombiner();

    private ServerDateCombiner() {}

    public static io.reactivex.functions.BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object t1, Object t2) throws Exception {
        Double messageDelta = (Double) t1;
        // The tick in t2 is ignored. The delta is scaled by 1000, rounded to milliseconds and
        // subtracted from local time, so 2.5 gives a time 2500 ms earlier and -0.4 gives one 400
        // ms later.
        return new java.util.Date(System.currentTimeMillis() - Math.round(messageDelta * 1000.0d));
    }
}
