/*
 * Loads a poster image with Glide as a bitmap of the given size and hands it to a listener. Glide
 * requests are started on the main thread: a call made off it is re-posted to the UI thread. Only
 * a call made on the main thread returns the Glide target that clear() can cancel.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

public class PosterLoader {

    public interface ImageLoadingListener {
        /**
         * The view argument is always null from this loader; only the URL and bitmap are
         * meaningful.
         */
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage);
    }

    private final Context mContext;

    public PosterLoader(Context context) {
        mContext = context;
    }

    public Target loadBitmap(final String url, final int width, final int height, final ImageLoadingListener listener) {
        Target target;
        // Don't load images if the context is from a destroyed activity.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isDestroyed()) {
                // Null here means no request was made, and clear(null) does nothing.
                return null;
            }
        }
        if (Util.isOnMainThread()) {
            target = Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(final Bitmap bitmap, final GlideAnimation animation) {
                    // Called only when the resource is ready.
                    listener.onLoadingComplete(url, null, bitmap);
                }
            });
        }
        else {
            // The load is queued for the UI thread, so there is no target yet. The caller gets
            // null and cannot cancel that load through clear().
            target = null;
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, final GlideAnimation animation) {
                            listener.onLoadingComplete(url, null, bitmap);
                        }
                    });
                }
            });
        }
        return target;
    }

    public void clear(Target target) {
        // Ignores null, so results from the destroyed-activity and off-main-thread paths can be
        // passed straight in.
        if(target != null) {
            Glide.clear(target);
        }
    }
}
