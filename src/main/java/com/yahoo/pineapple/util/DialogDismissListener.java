/*
 * Shared stateless click listener that forwards a dialog cancel click to
 * ProfilePhotoPicker.onCancelClicked. A single instance is reused because it captures nothing.
 */
package com.yahoo.pineapple.util;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    private static final DialogDismissListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
        // no construction
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Forwards the dialog and button index unchanged.
        ProfilePhotoPicker.onCancelClicked(dialog, which);
    }
}
