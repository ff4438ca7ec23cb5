/*
 * A FrameLayout that keeps the old lightbox API, but most methods are empty and isLightboxOpen
 * always returns false. setEnabled only stores the flag in mEnabled and does not call the
 * FrameLayout implementation, so isEnabled reports this field alone and never the base view's
 * enabled state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Presentation;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame to wrap lightbox video presentations.
 */
@Deprecated
public class LightboxFrame extends FrameLayout {
    /**
     * Backs setEnabled and isEnabled and starts as false.
     */
    boolean mEnabled = false;

    @Deprecated
    public LightboxFrame(Context context) {
        super(context);
    }

    @Deprecated
    public LightboxFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Deprecated
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Deprecated
    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Deprecated
    public void initHostingActivity(FragmentActivity hostingActivity) {
    }

    @Deprecated
    public void toggleControls() {
    }

    @Deprecated
    public void showControls() {
    }

    @Deprecated
    public void hideControls() {
    }

    @Deprecated
    public boolean isLightboxOpen() {
        return false;
    }

    @Deprecated
    public void setClippingGuide(View view) {
    }

    @Deprecated
    public void closeLightbox() {
        // Passes false for deferIfPossible to the overload, and that overload has an empty body.
        closeLightbox(false);
    }

    @Deprecated
    public void closeLightbox(boolean deferIfPossible) {
    }

    @Deprecated
    public void onResume() {
    }

    @Deprecated
    public void onPause() {
    }

    @Deprecated
    public void setFocusedPresentation(Presentation presentation, boolean hold) {
    }
}
