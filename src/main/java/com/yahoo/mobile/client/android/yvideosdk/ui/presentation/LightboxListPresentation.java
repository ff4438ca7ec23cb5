/*
 * A lightbox-mode VideoPresentation tied to the Activity passed to its constructor. A zoom-in
 * transition runs the base transition and then starts LightboxActivity with an intent built from
 * this presentation. A zoom-out request from the control listener finishes that activity. init
 * installs the control listener, whose getContext returns the stored activity and otherwise falls
 * back to the base context.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.share.logging.Log;

public class LightboxListPresentation extends VideoPresentation {

    private static final String TAG = LightboxListPresentation.class.getSimpleName();

    private Activity mFromActivity;

    protected LightboxListPresentation(
            final Activity context,
            final boolean willAutoPlay,
            final String uniqId,
            final String mode) {
        this(context, willAutoPlay, uniqId);
        // The mode is applied after the three-argument constructor has run, so it follows the
        // experience mode, the stored activity and the control listener.
        setLightboxVideosMode(mode);
    }

    protected LightboxListPresentation(final Activity context, final boolean willAutoPlay, final String uniqId) {
        super(context, uniqId);
        setExperienceMode("lightbox_mode");

        mFromActivity =  context;
        mWillAutoPlay = willAutoPlay;
        init(context);
    }

    private void init(final Context context) {

        // The anonymous listener reads mFromActivity on each call instead of capturing it, so it
        // always sees the field's current value.
        setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
            @Override
            public Context getContext() {
                if (mFromActivity != null) {
                    return mFromActivity;
                }
                return super.getContext();
            }

            @Override
            public void onZoomOutRequested() {
                if (mFromActivity != null) {
                    mFromActivity.finish();
                }
            }
        });
    }

    @Override
    public void performTransition(final TransitionController transition) {
        Log.d(TAG, "performTransition");
        // direction 1: zooming in
        if (getTransitionDirection() == 1) {
            // With no originating activity, a zoom-in does nothing, not even the base transition.
            if (mFromActivity != null) {
                super.performTransition(transition);
                Log.d(TAG, "Launch new activity for " + getPlayer().getVideoInfo().getVideoId());
                // The intent is built from the application context but started from the
                // originating activity.
                mFromActivity.startActivity(
                        LightboxActivity.getIntent(mFromActivity.getApplicationContext(), this));
            }
        } else {
            // Every other direction runs only the base transition, whether or not an activity is
            // stored.
            super.performTransition(transition);
        }
    }
}
