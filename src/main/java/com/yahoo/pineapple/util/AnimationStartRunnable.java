package com.yahoo.pineapple.util;

/**
 * Starts two animations in one run. EmojiShower passes the foreground system first.
 */
final class AnimationStartRunnable implements Runnable {

    private final com.d.a.a.a_2 firstAnimation;

    private final com.d.a.a.a_2 secondAnimation;

    private AnimationStartRunnable(com.d.a.a.a_2 firstAnimation, com.d.a.a.a_2 secondAnimation) {
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
    }

    public static Runnable create(com.d.a.a.a_2 firstAnimation, com.d.a.a.a_2 secondAnimation) {
        return new AnimationStartRunnable(firstAnimation, secondAnimation);
    }

    @Override
    public void run() {
        // The first animation starts before the second. If the first throws, the second is never
        // started.
        firstAnimation.b();
        secondAnimation.b();
    }


}
