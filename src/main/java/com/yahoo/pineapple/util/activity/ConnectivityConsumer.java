/*
 * Reacts to each connectivity value from lifecycleSubject. True resumes the activity's Glide
 * requests; false closes the pooled connections of the activity's account client and pauses Glide.
 */
package com.yahoo.pineapple.util.activity;

import com.bumptech.glide.Glide;

import io.reactivex.functions.Consumer;

final class ConnectivityConsumer implements Consumer {
    private final BaseActivity activity;

    private ConnectivityConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(BaseActivity activity) {
        return new ConnectivityConsumer(
                activity
        );
    }

    @Override
    public void accept(Object o) throws Exception {
        Boolean isConnectedToInternet = (Boolean)o;
        if (isConnectedToInternet) {
            // Only the Glide calls are skipped once the activity is destroyed.
            if (!activity.isDestroyed()) {
                Glide.with(activity).resumeRequests();
            }
        } else {
            // Evicting pooled connections on loss makes requests after reconnecting open new
            // sockets instead of reusing ones from the lost network. This step still runs after
            // the activity is destroyed.
            activity.account.connectionPool().evictAll();
            if (!activity.isDestroyed()) {
                Glide.with(activity).pauseRequests();
            }
        }
    }
}
