/*
 * On a click, hides the fragment's voice panel and then logs a voice-notification-later event
 * through its analytics; the clicked view is not read.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    private RefreshClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HomeFragment fragment) {
        return new RefreshClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.hideVoicePanel();
        fragment.analytics.logVoiceNotificationLater();
    }
}
