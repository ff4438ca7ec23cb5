/*
 * Plays video in a small floating container that can be swiped away, or tapped to open a full
 * lightbox. The constructor sets popout mode with captions off and routes clicks to a new
 * LightboxListPresentation that takes the current player. It hands touches to PopOutTouchListener,
 * whose dismissal calls dismiss. When the main sink reaches play state 5, onPostPlay either plays
 * the next video or dismisses. Dismissing slides and fades the container, pauses the player and
 * then pops, notifying the Callback before and after the pop.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.PopOutTouchListener;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

public class PopOutVideoPresentation extends MinimalVideoPresentation {

    private final Callback callback;
    /**
     * Set only by setFinishedAnimating and never cleared.
     */
    private boolean finishedAnimating;

    public PopOutVideoPresentation(Context context, String experienceName, boolean willAutoPlay, FrameLayout container, Callback callback) {
        super(context, container, experienceName);

        this.callback = callback;

        setExperienceMode("popout");

        getMainContentSink().internalSetCaptionsEnabled(false);
        getMainContentSink().setCaptioningMode(1);
        setWillAutoplay(willAutoPlay);

        setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
            @Override
            public void onClick() {
                super.onClick();

                if (getPlayer() != null) {
                    LightboxListPresentation l = new LightboxListPresentation(ActivityUtil.scanForActivity(getContext()), isAutoPlay(), getExperienceName());
                    l.push(getPlayer());
                }
            }
        });
        container.setOnTouchListener(new PopOutTouchListener(container,
                getPresentationControlListener(),
                new PopOutTouchListener.Callback() {
            @Override
            public void onDismissed(boolean gesture) {
                dismiss(gesture);
            }
        }));

        getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                if (newState == 5) {
                    onPostPlay(newState);
                }
            }

        });
    }

    protected void onPostPlay(int newState) {
        // Plays the next video only when continuous play is on and the player has one; otherwise
        // it dismisses as a gesture, so the container slides left.
        if (isContinuousPlayEnabled() && getPlayer() != null && getPlayer().hasNextVideo()) {
            playNextIfContinuousPlay(newState);
        } else {
            dismiss(true);
        }
    }

    /**
     * A gesture slides the container left by its own width; otherwise it moves to twice the
     * parent's width, off to the right. Both fade to alpha 0 over 200 ms, and the pause and pop
     * happen only when the animation ends.
     */
    private void dismiss(boolean gesture) {
        // Animate off the screen.
        getContainer().animate().x(gesture ? -getContainer().getWidth() : ((View) getContainer().getParent()).getWidth() * 2)
                .alpha(0.0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YVideoToolbox player = getPlayer();
                        if (player != null) {
                            player.pause();
                        }
                        pop();
                    }
                });
    }

    @Override
    public VideoPresentation pop() {
        // beforePop runs before the superclass pops; afterPop runs later from onPopped.
        callback.beforePop(this);
        return super.pop();
    }

    @Override
    protected void onPopped() {
        super.onPopped();

        callback.afterPop(this);
    }

    public static interface Callback {
        void beforePop(VideoPresentation pres);
        void afterPop(VideoPresentation pres);
    }

    public boolean hasAnimated() {
        return finishedAnimating;
    }

    public void setFinishedAnimating() {
        this.finishedAnimating = true;
    }
}
