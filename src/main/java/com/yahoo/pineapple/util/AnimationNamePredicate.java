package com.yahoo.pineapple.util;

final class AnimationNamePredicate implements com.google.a.a.p {


    private final String name;

    private AnimationNamePredicate(String name) {
        this.name = name;
    }

    public static com.google.a.a.p create(String name) {
        return new AnimationNamePredicate(name);
    }

    @Override
    public boolean a(Object o) {
        // The input must be an EmojiAnimationType, or the cast throws. A null name never matches,
        // because equals(null) is false.
        return ((EmojiShower.EmojiAnimationType) o).animationName.equals(name);
    }
}
