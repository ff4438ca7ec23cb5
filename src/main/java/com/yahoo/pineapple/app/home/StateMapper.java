/*
 * Pass-through mapper that makes the fragment's voice notification tip visible as a side effect,
 * then returns the value untouched so the chain goes on with it.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Function;

final class StateMapper implements Function {
    private final HomeFragment fragment;

    private StateMapper(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Function create(HomeFragment fragment) {
        return new StateMapper(fragment);
    }

    @Override
    public Object apply(Object value) throws Exception {
        fragment.binding.voiceNotificationTip.setVisibility(android.view.View.VISIBLE);
        return value;
    }
}
