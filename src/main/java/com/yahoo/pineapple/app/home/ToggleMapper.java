/*
 * Pass-through mapper that starts a 500 ms animation moving the fragment's voice notification tip
 * to translationY 0, then returns the value at once without waiting for the animation.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Function;

final class ToggleMapper implements Function {
    private final HomeFragment fragment;

    private ToggleMapper(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Function create(HomeFragment fragment) {
        return new ToggleMapper(fragment);
    }

    @Override
    public Object apply(Object value) throws Exception {
        fragment.binding.voiceNotificationTip.animate().setDuration(500).translationY(0);
        return value;
    }
}
