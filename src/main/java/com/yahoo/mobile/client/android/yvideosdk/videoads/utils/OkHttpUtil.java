package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;

import okhttp3.Headers;
import okhttp3.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility for okhttp headers and responses.
 */
public class OkHttpUtil {

    /**
     * Converts {@link Map} to {@link Headers}.
     *
     * @param headerMap Header key-value pairs.
     * @return {@link Headers} object.
     */
    public static Headers toHeaders(Map<String, String> headerMap) {
        // Header debug logging is off by default.
        return toHeaders(headerMap, false);
    }

    /**
     * Converts {@link Map} to {@link Headers}.
     *
     * @param headerMap    Header key-value pairs.
     * @param debugLogging Flag to turns on or off debug logging.
     * @return {@link Headers} object.
     */
    public static Headers toHeaders(Map<String, String> headerMap, boolean debugLogging) {
        Headers.Builder headerBuilder = new Headers.Builder();
        Headers headers;
        // A null map gives an empty Headers object, not null.
        if (headerMap == null) {
            headers = headerBuilder.build();
        } else {
            Iterator<Map.Entry<String, String>> itr = headerMap.entrySet().iterator();
            String headerKey, headerVal;
            Map.Entry<String, String> entry;
            while (itr.hasNext()) {
                entry = itr.next();
                headerKey = entry.getKey();
                headerVal = entry.getValue();
                headerBuilder.add(entry.getKey(), entry.getValue());
                // When enabled, every header name and value goes to the debug log.
                if (debugLogging) {
                    YLog.d("videoadsdk_", "YHttpHandler:doGet: Http Get Header : " + headerKey + " -> " + headerVal, Constants.LogSensitivity.YAHOO_SENSITIVE);
                }
            }
            headers = headerBuilder.build();
        }

        return headers;
    }

    public static String getResponseBody(Response response)  {
        String  responseBody;
        try {
            // OkHttp's string() reads and closes the body, so a response can be read this way only
            // once.
            responseBody = response.body().string();
        } catch (IOException e) {
            // A read failure returns null and is logged instead of thrown.
            responseBody = null;
            YLog.e("videoadsdk_", "YHttpHandler:getResponseBody: Received an IOException and entity is null, " +
                    "while trying to parse the http response. Giving up!", Constants.LogSensitivity.YAHOO_SENSITIVE, e);

        }

        // The body, or null after a failure, is written to the debug log under YAHOO_SENSITIVE.
        YLog.d("videoadsdk_", responseBody, Constants.LogSensitivity.YAHOO_SENSITIVE);

        return responseBody;
    }


}
