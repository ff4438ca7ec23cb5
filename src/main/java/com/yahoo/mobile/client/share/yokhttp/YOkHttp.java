package com.yahoo.mobile.client.share.yokhttp;

import d.t;
import d.w;

import java.util.List;

/**
 * Every client is derived from the single shared sBase through sBase.x().
 */
public class YOkHttp {

    private static w sBase;

    public static w.a newBuilder() {
        // The lock ensures that callers racing on the first call create only one sBase.
        synchronized (YOkHttp.class) {
            if (sBase == null) {
                sBase = new w();
            }
        }

        return sBase.x();
    }

    /**
     * Create a OkHttp client
     *
     * @param interceptors
     *            A list of app customized interceptors
     * @return The OkHttpClient
     */
    public static w create(List<t> interceptors) {
        w.a builder = YOkHttp.newBuilder();

        // A null list is allowed and produces a client with no extra interceptors. Interceptors
        // are added in list order.
        if (interceptors != null) {
            for (t interceptor : interceptors) {
                builder.a(interceptor);
            }
        }

        return builder.b();
    }


}
