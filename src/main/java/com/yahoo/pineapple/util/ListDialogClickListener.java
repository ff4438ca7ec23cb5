/*
 * Click listener for a list dialog. It captures the picker, permission requester, activity,
 * target, callback and the dialog's item labels. On a click it passes all of them, with the
 * clicked dialog and index, to ProfilePhotoPicker.onPickerItemClicked.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ListDialogClickListener implements android.content.DialogInterface.OnClickListener {
    private ListDialogClickListener(final ProfilePhotoPicker helper,
                                    final PermissionRequester requester,
                                    final Activity activity,
                                    final Object target,
                                    final ProfilePhotoPicker.PhotoPickerCallback callback,
                                    final CharSequence[] items) {
        this.helper = helper;
        this.requester = requester;
        this.activity = activity;
        this.target = target;
        this.callback = callback;
        // The items array is stored by reference, not copied, so changes made to it before the
        // click are visible when the click is handled.
        this.items = items;
    }

    public static DialogInterface.OnClickListener create(final ProfilePhotoPicker helper,
                                                         final PermissionRequester requester,
                                                         final Activity activity,
                                                         final Object target,
                                                         final ProfilePhotoPicker.PhotoPickerCallback callback,
                                                         final CharSequence[] items) {
        return new ListDialogClickListener(helper, requester, activity, target, callback, items);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Forwards the clicked index unchanged. No range check against items happens here; any
        // such check is left to the receiving method.
        ProfilePhotoPicker.onPickerItemClicked(helper, requester, activity, target, callback, items, dialog, which);
    }

    private final ProfilePhotoPicker helper;
    private final PermissionRequester requester;
    private final Activity activity;
    private final Object target;
    private final ProfilePhotoPicker.PhotoPickerCallback callback;
    private final CharSequence[] items;
}
