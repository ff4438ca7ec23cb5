/*
 * Click listener for the upgrade button that passes its activity to AppStoreUtils.open on each
 * click.
 */
package com.yahoo.pineapple.app.forceupgrade.ui;

import android.view.View;

import com.yahoo.pineapple.util.ui.AppStoreUtils;

final class UpgradeClickListener implements View.OnClickListener {

    /**
     * Kept by reference for as long as the listener stays attached to a view.
     */
    private final ForceUpgradeActivity activity;

    private UpgradeClickListener(ForceUpgradeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(ForceUpgradeActivity activity) {
        return new UpgradeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AppStoreUtils.open(activity);
    }
}
