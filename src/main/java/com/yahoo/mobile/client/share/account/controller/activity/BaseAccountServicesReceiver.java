/*
 * Abstract broadcast receiver whose onReceive does nothing, giving subclasses shared short extra
 * keys and a divider character to read service data with.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseAccountServicesReceiver extends BroadcastReceiver {

    protected static final String KEY_SERVICE_NAME = "ser";
    protected static final String KEY_SERVICE_DESCRIPTION = "dec";
    protected static final String KEY_SERVICE_IDS = "ids";
    protected static final char DIVIDER = '_';

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
