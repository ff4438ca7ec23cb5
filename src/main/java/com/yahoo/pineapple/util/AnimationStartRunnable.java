/*
 * Runnable that starts two confetti managers one after the other on whatever thread runs it.
 * EmojiShower schedules it on the main thread so that its foreground and background systems begin
 * in the same pass.
 */
package com.yahoo.pineapple.util;

final class AnimationStartRunnable implements Runnable {

    private final com.github.jinatonic.confetti.ConfettiManager firstAnimation;

    private final com.github.jinatonic.confetti.ConfettiManager secondAnimation;

    private AnimationStartRunnable(com.github.jinatonic.confetti.ConfettiManager firstAnimation, com.github.jinatonic.confetti.ConfettiManager secondAnimation) {
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
    }

    public static Runnable create(com.github.jinatonic.confetti.ConfettiManager firstAnimation, com.github.jinatonic.confetti.ConfettiManager secondAnimation) {
        return new AnimationStartRunnable(firstAnimation, secondAnimation);
    }

    @Override
    public void run() {
        // The first manager is started before the second. In EmojiShower, the first is the
        // foreground system.
        firstAnimation.animate();
        secondAnimation.animate();
    }


}
