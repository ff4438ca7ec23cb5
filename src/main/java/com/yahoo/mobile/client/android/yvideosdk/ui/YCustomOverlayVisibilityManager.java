/*
 * Fades one custom overlay's view in and out by animating its alpha with a single reused
 * ObjectAnimator, either over CROSSFADE_DURATION or with a duration of 0 for an instant change.
 * When show finds no view yet, it posts an inflation runnable to its handler instead of animating.
 * hide cancels any such pending inflation. Each run cancels the previous animation and resets the
 * animator's listeners, so only the latest request takes effect.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

/**
 * Shows and hides a custom overlay, scheduling its inflation when it has no view yet
 */
public class YCustomOverlayVisibilityManager {

    /**
     * Fade length in milliseconds for the animated variants; the plain show and hide pass 0.
     */
    private static final int CROSSFADE_DURATION = 500;

    private final Handler handler;
    private final Runnable inflationRunnable;
    private final YCustomOverlay customOverlay;
    private final ObjectAnimator alphaAnimator;

    YCustomOverlayVisibilityManager(YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater,
                                    YCustomOverlay customOverlay, YCustomOverlayType overlayType) {
        // Default wiring: a Handler on the calling thread's looper and a fresh animator; the other
        // constructor takes all three collaborators from the caller.
        this(customOverlay, new Handler(), new ObjectAnimator(), new YCustomOverlayInflationRunnable(overlayInflater, customOverlay, overlayType));
    }

    YCustomOverlayVisibilityManager(YCustomOverlay customOverlay, Handler handler,
                                    ObjectAnimator alphaAnimator, Runnable inflationRunnable) {
        this.handler = handler;
        this.inflationRunnable = inflationRunnable;
        this.customOverlay = customOverlay;
        this.alphaAnimator = alphaAnimator;
    }

    public void show() {
        showWithAnimation(0);
    }

    void showWithAnimation() {
        showWithAnimation(CROSSFADE_DURATION);
    }

    private void showWithAnimation(int duration) {
        View child = customOverlay.getView();
        if (child == null) {
            // No view yet: (re)schedule the inflation.
            handler.removeCallbacks(inflationRunnable);
            handler.post(inflationRunnable);
        } else {
            // Cancelling a running fade-out fires its end listener, which sets the view INVISIBLE,
            // so VISIBLE must be set after the cancel.
            alphaAnimator.cancel();
            child.setVisibility(View.VISIBLE);
            alphaAnimator.setTarget(child);
            alphaAnimator.setPropertyName("alpha");
            alphaAnimator.setDuration(duration);
            // Removing the fade-out's listener stops it from hiding the view when this fade-in
            // ends.
            alphaAnimator.removeAllListeners();
            // Starting from the current alpha continues a half-done fade: at alpha 0.4 with the
            // 500 ms duration the view goes from 0.4 to 1.0, and with duration 0 it jumps to 1.0.
            alphaAnimator.setFloatValues(child.getAlpha(), 1.0f);
            alphaAnimator.start();
        }
    }

    void hide() {
        hideWithAnimation(0);
    }

    void hideWithAnimation() {
        hideWithAnimation(CROSSFADE_DURATION);
    }

    private void hideWithAnimation(int duration) {
        // Dropping a pending inflation means a show followed soon by hide never inflates the view.
        handler.removeCallbacks(inflationRunnable);

        final View child = customOverlay.getView();
        if (child != null) {
            alphaAnimator.cancel();
            alphaAnimator.setTarget(child);
            alphaAnimator.setPropertyName("alpha");
            alphaAnimator.setDuration(duration);
            alphaAnimator.setFloatValues(child.getAlpha(), 0.0f);
            alphaAnimator.removeAllListeners();
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view stays VISIBLE while it fades and turns INVISIBLE only when the fade
                    // finishes; a cancel also ends the animation and lands here.
                    child.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            alphaAnimator.start();
        }
    }

}
