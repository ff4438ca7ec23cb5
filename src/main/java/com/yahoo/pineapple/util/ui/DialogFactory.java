package com.yahoo.pineapple.util.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.util.event.Event;

/**
 * Dialogs of the user card. create() asks whether to remove a friend; confirming sends
 * Event.Pause, on which the card removes the friend it shows.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static DialogFragment create() {
        return new RemoveFriendDialog();
    }

    public static class RemoveFriendDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getContext())
                    .setMessage(R.string.remove_friend_question)
                    .setPositiveButton(R.string.card_remove, (dialog, which) ->
                            ((MainApplication) getActivity().getApplication()).getComponent().eventSubject()
                                    .emit(new Event.Pause()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
