/*
 * Rx consumer that forwards a Boolean gallery permission result to
 * ProfilePhotoPicker.onGalleryPermissionResult. It passes along the picker, callback, target and
 * activity captured at creation.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;

import io.reactivex.functions.Consumer;

final class BooleanConsumer implements Consumer {
    private BooleanConsumer(final ProfilePhotoPicker helper,
                            final ProfilePhotoPicker.PhotoPickerCallback callback,
                            final Object target,
                            final Activity activity) {
        this.helper = helper;
        this.callback = callback;
        this.target = target;
        this.activity = activity;
    }

    public static Consumer create(final ProfilePhotoPicker helper,
                           final ProfilePhotoPicker.PhotoPickerCallback callback,
                           final Object target,
                           final Activity activity) {
        return new BooleanConsumer(helper, callback, target, activity);
    }

    @Override
    public void accept(final Object object) throws Exception {
        // The emitted value must be a Boolean, or the cast throws ClassCastException. accept may
        // throw, so such a failure goes back to the Rx stream.
        ProfilePhotoPicker.onGalleryPermissionResult(helper, callback, target, activity, (Boolean) object);
    }

    private final ProfilePhotoPicker helper;
    private final ProfilePhotoPicker.PhotoPickerCallback callback;
    private final Object target;
    private final Activity activity;
}
