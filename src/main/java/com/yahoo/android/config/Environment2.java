/*
 * Maps each environment to a string resource holding its traffic splitter URL and a label.
 * buildUrl reads that URL through the Context and, in debug mode, appends two query parameters
 * before returning it.
 */
package com.yahoo.android.config;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public enum Environment2 {
    PRODUCTION(ResourceIds.StringIds.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    STAGING(ResourceIds.StringIds.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    DEV(ResourceIds.StringIds.TRAFFIC_SPLITTER_URL_DEV, "dev");

    private int urlResId;
    private String label;

    Environment2(int urlResId, String label) {
        this.urlResId = urlResId;
        this.label = label;
    }

    /**
     * Reads the resource twice, once for the debug log and once to parse.
     */
    public String buildUrl(boolean debugMode, Context context) {
        Log.d("YCONFIG", "getURL:" + context.getString(urlResId));
        Uri parsed = Uri.parse(context.getString(urlResId));
        Uri.Builder b = parsed.buildUpon();
        if (debugMode) {
            b.appendQueryParameter("yhldebug", "3");
            b.appendQueryParameter("expdebug",  "1");
        }
        return b.build().toString();
    }

    public String getLabel() {
        return this.label;
    }
}
