/*
 * Ignores the emitted value and asks the fragment's presenter to subscribeToData, so every
 * emission triggers another call whatever the value's type.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class PromoConsumer implements Consumer {
    private final HomeFragment fragment;

    private PromoConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new PromoConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.presenter.subscribeToData();
    }
}
