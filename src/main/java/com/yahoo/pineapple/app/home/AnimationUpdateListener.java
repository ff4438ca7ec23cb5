/*
 * An animator update listener that drives the width of the voice pill progress view from a
 * ValueAnimator.
 */
package com.yahoo.pineapple.app.home;

import android.animation.ValueAnimator;

final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HomeActivity activity;
    private AnimationUpdateListener(HomeActivity activity) {
        this.activity = activity;
    }
    public static ValueAnimator.AnimatorUpdateListener create(HomeActivity activity) {
        return new AnimationUpdateListener(activity);
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be an Integer, such as one from ValueAnimator.ofInt, and it
        // becomes the width in pixels: a value of 120 sets the width to 120.
        activity.binding.voicePillProgress.getLayoutParams().width = (int) animation.getAnimatedValue();
        // Changing the layout params does not resize the view by itself; requestLayout applies the
        // new width on the next layout pass.
        activity.binding.voicePillProgress.requestLayout();
    }
}
