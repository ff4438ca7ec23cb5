/*
 * Opens a new HTTP connection on each fetch. It sends a User-Agent header, an optional cookie and
 * the request JSON, then rejects status codes of 400 and above by throwing. The base run turns
 * that into an IO error. The connection is kept in a field so release can disconnect it after the
 * body has been read.
 */
package com.yahoo.android.config.data;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.config.ResourceIds;
import com.yahoo.android.config.experiment.ExperimentManager;
import com.yahoo.android.yconfig.fetch.cookie.CookieStore2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import java.net.HttpURLConnection;

/**
 * Fetches config by POSTing the JSON from requestBuilder over HTTP or HTTPS; run() in the base class reads
 * the response body.
 */
public class RemoteConfigFetcher extends BaseConfigFetcher {
    private String url;
    private HttpURLConnection connection;
    private RequestParamsBuilder requestBuilder;
    private Context context;

    /**
     * Static, so each construction with a non-null context overwrites the one value shared by
     * every instance.
     */
    private static String userAgent;

    RemoteConfigFetcher(String url, CookieStore2 cookieStore, RequestParamsBuilder requestBuilder, Context context) {
        this.context = context;
        // With a null context the constructor returns early, so url, requestBuilder and userAgent
        // stay unset for this instance.
        if (this.context == null) {
            return;
        }

        if (url != null) {
            this.url = url;
        }

        this.requestBuilder = requestBuilder;

        // Initialize UA string
        userAgent = context.getString(ResourceIds.StringIds.YCONFIG_SDK_NAME)
                + "/" + context.getString(ResourceIds.StringIds.YCONFIG_SDK_VERSION)
                + " (Android " + Build.VERSION.RELEASE + "/" + Build.ID + ")";
    }

    @Override
    protected InputStream openStream() throws IOException {
        String cookie = null;
        // The cookie comes from the tracker registered on ExperimentManager; with none registered,
        // no Cookie header is sent.
        if (ExperimentManager.getTracker() != null) {
            cookie = ExperimentManager.getTracker().getBcookie(context);
        }

        // build configuration request url
        URL urlObj = new URL(url);
        connection = (HttpURLConnection) urlObj.openConnection();
        // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        if (cookie != null) {
            // Normalises to the "B=" form, so "abc" becomes "B=abc" while "B=abc" is left as it
            // is.
            if (!cookie.startsWith("B=")) {
                cookie = "B=" + cookie;
            }
            connection.setRequestProperty("Cookie", cookie);
        }

        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

        //write JSON request string to writer
        writer.write(requestBuilder.toJson());

        // Closing the writer flushes the JSON body before getResponseCode sends the request and
        // waits for the status line.
        writer.close();
        os.close();

        // Check for server errors
        int responseCode = connection.getResponseCode();
        // For example, 404 or 500 throw here, while 200 goes on to return the body stream.
        if (responseCode >= 400) {
            throw new IOException("Server response code is " + responseCode);
        }

        return connection.getInputStream();
    }

    @Override
    protected void release() {
        // Stays null if openStream failed before opening a connection, for example on a malformed
        // URL.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
