/*
 * Supplies images for account notifications. getNotificationImageBitmap hands a URL to the
 * AccountManager's image loader, which reports the bitmap to the listener. getDefaultProfileImage
 * turns the bundled unknown-user drawable into a bitmap that callers use as a fallback.
 */
package com.yahoo.mobile.client.share.account.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountImageLoaderListener;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;

/**
 * A helper for getting images.
 */
public class ImageUtils {
    public static void getNotificationImageBitmap(Context context, String imageUrl,
                                                  IAccountImageLoaderListener listener) {
        // A null URL skips the loader and reports null straight to the listener; a null listener
        // then hears nothing.
        if (imageUrl == null) {
            if (listener != null) {
                listener.complete(null);
            }
        } else {
            ((AccountManager) AccountManager.getInstance(context)).getImageLoader().loadImage(imageUrl, listener);
        }
    }

    public static Bitmap getDefaultProfileImage(Context context) {
        return AccountUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.account_profile_user_unknown_orb));
    }
}
