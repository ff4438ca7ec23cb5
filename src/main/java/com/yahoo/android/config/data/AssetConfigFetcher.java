/*
 * Supplies config bytes from an app asset to the base fetcher's run loop. The constructors fix the
 * asset name and fall back to a sample file when given null. openStream may sleep first, then
 * checks that the asset opens and opens it again for reading.
 */
package com.yahoo.android.config.data;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetConfigFetcher extends BaseConfigFetcher {
    private int delayMs;
    private final String assetName;
    private final Context context;

    AssetConfigFetcher(Context context) {
        this(context, null);
    }

    AssetConfigFetcher(Context context, String url) {
        this(context, url, 0);
    }

    AssetConfigFetcher(Context context, String url, int delayMs) {
        this.context = context;
        if (url != null) {
            this.assetName = url;
        } else {
            this.assetName = "sample-experiments.json";
        }

        this.delayMs = delayMs;
    }

    @Override
    protected InputStream openStream() throws IOException {
        // A positive delay blocks the thread that calls run; an interrupt ends the wait early, is
        // swallowed, and the read still goes ahead.
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // Do nothing
            }
        }

        // Returning null rather than throwing makes run record an IO error with the message "Null
        // InputStream" for a missing asset.
        return assetExists(context, assetName) ? context.getAssets().open(assetName) : null;
    }

    @Override
    protected void release() {
        // Nothing to release
    }

    /**
     * Probes by opening and at once closing the asset; a null context or an empty name counts as
     * absent without any probe.
     */
    private boolean assetExists(Context context, String url) {
        boolean exist = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                context.getAssets().open(url).close();
                exist = true;
            } catch (FileNotFoundException e) {
                Log.w("YCONFIG", "File Not Found when opening " + url);
            } catch (IOException e) {
                Log.w("YCONFIG", "IO Exception when opening " + url);
            }
        }
        return exist;
    }
}
