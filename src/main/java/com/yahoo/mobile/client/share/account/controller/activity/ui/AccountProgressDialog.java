/*
 * Shows a modal progress indicator in a titleless dialog using the account dialog theme; the
 * static show method builds, configures and displays it in one call and returns it so the caller
 * can dismiss it later.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.yahoo.mobile.client.android.libs.account.R;

public class AccountProgressDialog extends Dialog {

    public static AccountProgressDialog show(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        AccountProgressDialog dialog = new AccountProgressDialog(context);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setTitle(null);
        // The title feature has to be dropped before setContentView on the next line, which is why
        // this order is kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_progress_dialog);
        dialog.show();

        return dialog;
    }

    public AccountProgressDialog(Context context) {
        super(context, R.style.Theme_Account_Dialog);
    }
}
