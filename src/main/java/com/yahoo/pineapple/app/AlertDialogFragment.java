/*
 * Shows a modal alert with a title, a message and one OK button. newInstance stores both strings
 * in the fragment's arguments bundle, and onCreateDialog reads them back under the same "TITLE"
 * and "MESSAGE" keys, so the text survives when Android re-creates the fragment.
 */
package com.yahoo.pineapple.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AlertDialogFragment extends DialogFragment {

    public static AlertDialogFragment newInstance(String title, String message){
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires creation through newInstance; without it getArguments() returns null and the
        // next line throws.
        Bundle args = getArguments();
        String title = args.getString("TITLE");
        String message = args.getString("MESSAGE");
        AlertDialog alert = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses the fragment and reports no result to anyone.
                        dismiss();
                    }
                })
                .create();
        // A tap outside the dialog does not close it.
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }
}
