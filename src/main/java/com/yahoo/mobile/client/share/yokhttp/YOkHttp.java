/*
 * Hands out OkHttpClient builders and clients that all derive from one lazily created shared
 * client, adding app interceptors in list order.
 */
package com.yahoo.mobile.client.share.yokhttp;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.List;

public class YOkHttp {

    private static OkHttpClient sBase;

    public static OkHttpClient.Builder newBuilder() {
        // The class lock stops two first callers from both creating the base client.
        synchronized (YOkHttp.class) {
            if (sBase == null) {
                sBase = new OkHttpClient();
            }
        }

        return sBase.newBuilder();
    }

    /**
     * Create a OkHttp client
     *
     * @param interceptors
     *            A list of app customized interceptors
     * @return The OkHttpClient
     */
    public static OkHttpClient create(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = YOkHttp.newBuilder();

        // A null list yields a client with no extra interceptors.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        return builder.build();
    }


}
