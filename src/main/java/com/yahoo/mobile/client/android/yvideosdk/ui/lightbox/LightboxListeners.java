/*
 * Watches the lightbox RecyclerView. Each scroll callback refreshes the auto-play manager's
 * presentations, and a move touch marks the scroll as made by the user. When scrolling stops after
 * such a touch, the current presentation's player logs a playlist scroll and the mark is cleared.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxStreamAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class LightboxListeners extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {

    private final AutoPlayManager autoPlayManager;
    private final Callback callback;
    /**
     * Set by a move touch and cleared only after logging, so if scrolling stops while no
     * presentation or player exists, the mark stays for the next stop.
     */
    private boolean mUserScroll = false;

    public LightboxListeners(AutoPlayManager autoPlayManager, Callback callback) {
        this.autoPlayManager = autoPlayManager;
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            mUserScroll = true;
        }
        // Returning false leaves every touch to the RecyclerView; this listener only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        autoPlayManager.updatePresentations();
        // The extra refresh runs only when the manager is the stream subclass.
        if (autoPlayManager instanceof LightboxStreamAutoPlayManager) {
            ((LightboxStreamAutoPlayManager) autoPlayManager).refreshPresentation();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0: scrolling has stopped
        if (newState == 0) {
            VideoPresentation currentPresentation = callback.getCurrentVideoPresentation();
            // All three checks must pass, because the log call goes through the presentation's
            // player.
            if (mUserScroll && currentPresentation != null && currentPresentation.getPlayer() != null) {
                currentPresentation.getPlayer().getVideoInstrumentationListener().logPlaylistScroll();
                mUserScroll = false;
            }
        }
    }

    /**
     * Package-private; it supplies the presentation whose player receives the scroll log and may
     * return null.
     */
    interface Callback {
        VideoPresentation getCurrentVideoPresentation();
    }
}
