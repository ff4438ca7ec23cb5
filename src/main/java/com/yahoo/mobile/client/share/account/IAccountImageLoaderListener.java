package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Gets the loaded image, or null when it could not be loaded.
 */
public interface IAccountImageLoaderListener {
    void complete(Bitmap bitmap);
}
