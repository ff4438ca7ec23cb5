/*
 * Shows the activity's network-loss snackbar on a false connectivity value and dismisses it on
 * true. It relies on the snackbar created in BaseActivity.onCreate, which is LENGTH_INDEFINITE, so
 * it stays up until a true value arrives.
 */
package com.yahoo.pineapple.util.activity;

import io.reactivex.functions.Consumer;

final class SnackbarToggleConsumer implements Consumer {
    private final BaseActivity activity;

    private SnackbarToggleConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(BaseActivity activity) {
        return new SnackbarToggleConsumer(
                activity
        );
    }

    @Override
    public void accept(Object o) throws Exception {
        Boolean isConnectedToInternet = (Boolean)o;
        if (isConnectedToInternet) {
            activity.snackbar.dismiss();
        } else {
            activity.snackbar.show();
        }
    }
}
