// Stand-in for the dialog library com.yahoo.widget.a (not served), kept under its obfuscated
// names: b_2 is a plain alert dialog fragment with a title, a message and an OK button, made by
// the static factory a(title, message, listener); a_2 is the listener type the caller hands in
// (the tree calls none of its members).
package com.yahoo.widget.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class b_2 extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /** Listener of the dialog's owner. */
    public interface a_2 {
    }

    private a_2 mListener;

    public static b_2 a(String title, String message, a_2 listener) {
        b_2 dialog = new b_2();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
