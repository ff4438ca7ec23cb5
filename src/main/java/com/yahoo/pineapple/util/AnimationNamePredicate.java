/*
 * Guava predicate that matches an EmojiShower.EmojiAnimationType whose animationName equals the
 * stored name; EmojiAnimationType.fromAnimationName uses it to search the enum values.
 */
package com.yahoo.pineapple.util;

final class AnimationNamePredicate implements com.google.common.base.Predicate {


    private final String name;

    private AnimationNamePredicate(String name) {
        this.name = name;
    }

    public static com.google.common.base.Predicate create(String name) {
        return new AnimationNamePredicate(name);
    }

    @Override
    public boolean apply(Object o) {
        // The cast is unchecked, so any object that is not an EmojiAnimationType throws
        // ClassCastException. A null stored name never matches, because equals returns false for
        // null.
        return ((EmojiShower.EmojiAnimationType) o).animationName.equals(name);
    }
}
