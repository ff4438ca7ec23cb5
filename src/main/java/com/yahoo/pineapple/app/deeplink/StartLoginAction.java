/*
 * Runs once logout completes and opens the login screen with request code 0.
 * DeepLinkActivity.onActivityResult handles that code to resume, retry or finish.
 */
package com.yahoo.pineapple.app.deeplink;

import android.content.Intent;

import com.yahoo.pineapple.app.start.ui.StartActivity;

import io.reactivex.functions.Action;

final class StartLoginAction implements Action {

    private final DeepLinkActivity activity;

    private StartLoginAction(DeepLinkActivity activity) {
        this.activity = activity;
    }

    public static Action create(DeepLinkActivity activity) {
        return new StartLoginAction(activity);
    }

    @Override
    public void run() throws Exception {
        activity.startActivityForResult(new Intent(activity, StartActivity.class), 0);
    }
}
