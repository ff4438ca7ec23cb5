/*
 * Ignores the interval tick it receives and returns PineappleFunctions.serverTimeDelta(), which
 * HeartbeatScheduler subscribes to through flatMapSingle every 240 seconds.
 */
package com.yahoo.pineapple;

import com.yahoo.pineapple.model.PineappleFunctions;

final class ServerTimeDeltaMapper implements io.reactivex.functions.Function {
    private static final ServerTimeDeltaMapper instance = new ServerTimeDeltaMapper();

    private ServerTimeDeltaMapper() {}

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return PineappleFunctions.serverTimeDelta();
    }
}
