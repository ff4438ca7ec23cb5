/*
 * On a click, shows the fragment's test notification again and then logs a hear-again event to
 * analytics; the view argument is not read.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    private RetryClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new RetryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.showTestNotification();
        fragment.analytics.logVoiceNotificationHearAgain();
    }
}
