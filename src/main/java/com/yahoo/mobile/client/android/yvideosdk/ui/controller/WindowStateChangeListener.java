package com.yahoo.mobile.client.android.yvideosdk.ui.controller;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/**
 * Told before and after the player's window state (windowed, fullscreen) changes.
 */
public interface WindowStateChangeListener {

    void onWindowStateChanging(YVideoPlayer.WindowState windowState);

    void onWindowStateChanged(YVideoPlayer.WindowState windowState);
}
