/*
 * Rx consumer that forwards a Boolean camera permission result to
 * ProfilePhotoPicker.onCameraPermissionResult. It passes along the picker, callback, activity and
 * target captured at creation.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;

import io.reactivex.functions.Consumer;

final class PermissionConsumer implements Consumer {
    private PermissionConsumer(final ProfilePhotoPicker helper,
                               final ProfilePhotoPicker.PhotoPickerCallback callback,
                               final Activity activity,
                               final Object target) {
        this.helper = helper;
        this.callback = callback;
        this.activity = activity;
        this.target = target;
    }

    public static Consumer create(final ProfilePhotoPicker helper,
                           final ProfilePhotoPicker.PhotoPickerCallback callback,
                           final Activity activity,
                           final Object target) {
        return new PermissionConsumer(helper, callback, activity, target);
    }

    @Override
    public void accept(final Object object) throws Exception {
        // The argument order differs from BooleanConsumer: activity comes before target here. The
        // emitted value must be a Boolean, or the cast throws ClassCastException.
        ProfilePhotoPicker.onCameraPermissionResult(helper, callback, activity, target, (Boolean) object);
    }

    private final ProfilePhotoPicker helper;
    private final ProfilePhotoPicker.PhotoPickerCallback callback;
    private final Activity activity;
    private final Object target;
}
