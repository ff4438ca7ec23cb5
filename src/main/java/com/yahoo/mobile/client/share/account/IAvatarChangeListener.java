package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Follows an avatar change: started, done with the new image, or cancelled.
 */
public interface IAvatarChangeListener {
    void onUpdateAvatarStarted();
    void onUpdateAvatarDone(Bitmap newAvatar);
    void onUpdateAvatarCancelled();
}
