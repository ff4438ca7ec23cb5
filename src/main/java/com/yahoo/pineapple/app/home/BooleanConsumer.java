/*
 * Ignores the emitted value and resets the fragment's voice notification tip to a vertical
 * translation of zero, whatever value arrives.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class BooleanConsumer implements Consumer {
    private final HomeFragment fragment;

    private BooleanConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new BooleanConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.binding.voiceNotificationTip.setTranslationY(0);
    }
}
