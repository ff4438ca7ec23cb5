/*
 * Passes each completed window-state change on to the video and ad view controllers that are
 * currently set; a null controller is skipped. The "changing" notice is ignored, so controllers
 * only ever see the final state.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.ui.YAdViewController;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewController;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;

class ViewControllerWindowStateChangeListener implements WindowStateChangeListener {

    /**
     * Either controller may be set, replaced or cleared at any time through the package-private
     * setters.
     */
    private YVideoViewController mVideoViewController;
    private YAdViewController mAdViewController;

    void setVideoViewController(YVideoViewController videoViewController) {
        mVideoViewController = videoViewController;
    }

    void setAdViewController(YAdViewController adViewController) {
        mAdViewController = adViewController;
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState windowState) {
        // Not needed
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState windowState) {
        if (mVideoViewController != null) {
            mVideoViewController.setWindowState(windowState);
        }
        if (mAdViewController != null) {
            mAdViewController.setWindowState(windowState);
        }
    }
}
