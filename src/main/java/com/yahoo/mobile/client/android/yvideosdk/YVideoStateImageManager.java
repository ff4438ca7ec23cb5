package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

/**
 * Supplied by the app to keep the bitmaps of captured video states, per player.
 */
public interface YVideoStateImageManager {

    void put(YVideoPlayer player, Bitmap bitmap);

    Bitmap get(YVideoPlayer player);
}
