package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

/**
 * Told by the NotificationReceiver when the network or the screen lock state changes.
 */
public interface NotificationListener {

    void onNetworkStateChanged(boolean isNetworkConnectionAvailable);

    void onPhoneLockStateChanged(boolean isPhoneLocked);
}
