/*
 * Adapts a dialog button click into a call to the static ProfilePhotoPicker.onGoToSettingsClicked.
 * It carries along the picker and the activity that were captured by create.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityDialogClickListener implements android.content.DialogInterface.OnClickListener {
    private ActivityDialogClickListener(final ProfilePhotoPicker helper,
                                        final Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(final ProfilePhotoPicker helper,
                                                         final Activity activity) {
        return new ActivityDialogClickListener(helper, activity);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Passes the clicked dialog and the button index on unchanged, together with the captured
        // picker and activity.
        ProfilePhotoPicker.onGoToSettingsClicked(helper, activity, dialog, which);
    }

    private final ProfilePhotoPicker helper;
    private final Activity activity;
}
