package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

/**
 * Keeps the bitmap of one captured video state outside the state.
 */
public interface YImageStash {

    void put(Bitmap bitmap);

    Bitmap get();
}
