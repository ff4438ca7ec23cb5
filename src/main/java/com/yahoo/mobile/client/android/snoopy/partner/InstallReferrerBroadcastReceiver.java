package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * A Broadcast Receiver that gets called when INSTALL_REFERRER has been sent by play store.
 * The {@link InstallReferrerBroadcastReceiver} forwards the broadcast to other referrer broadcast receivers listed
 * in AndroidManifest.xml. Such receivers can be listed in meta-data section of the broadcast receiver with
 * name android:name attribute starting with "forward".
 */
public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {

    private static final String REFERRER_EXTRA = "referrer";
    private static final String META_DATA_FORWARD_PREFIX = "forward";
    private static final String TAG = InstallReferrerBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(REFERRER_EXTRA) ||
                context == null || context.getApplicationContext() == null) {
            return;
        }

        forwardBroadcast(context, intent);

        SharedPreferences prefs =
                context.getApplicationContext().getSharedPreferences(
                        PartnerManager.PARTNER_MANAGER_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if (prefs == null) return;

        // already been saved by us?
        if (!TextUtils.isEmpty(prefs.getString(PartnerManager.PARTNER_MANAGER_INSTALL_REFERRER_KEY, null))) return;

        String installReferrer = intent.getExtras().getString(REFERRER_EXTRA);

        // try and save the referrer if there is data present
        if (!TextUtils.isEmpty(installReferrer)) {
            prefs.edit().putString(PartnerManager.PARTNER_MANAGER_INSTALL_REFERRER_KEY, installReferrer).apply();

            //notify about referrer value received
            Intent i = new Intent();
            i.setAction(PartnerManager.INSTALL_REFERRER_RECEIVED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

            YSNSnoopy.getInstance().setGlobalParameter("referrer", installReferrer);
        }

    }

    /**
     * Forwards the the broadcast intent to other receivers listed in metadata.
     * @param context current context
     * @param intent broadcast intent
     */
    private void forwardBroadcast(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, getClass().getName());
            ActivityInfo activityInfo = packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);

            Bundle extras = activityInfo.metaData;
            if (extras == null) return;

            for (String name : extras.keySet()) {
                if (name.startsWith(META_DATA_FORWARD_PREFIX)) {
                    String forwardBroadcastReceiverName = extras.getString(name);
                    try {
                        BroadcastReceiver forwardBroadcastReceiver = (BroadcastReceiver) Class.forName(forwardBroadcastReceiverName).newInstance();
                        forwardBroadcastReceiver.onReceive(context, intent);
                    } catch (Exception e) {
                        Log.w(TAG, "Exception in forwarding to receiver");

                    }
                }
            }
        } catch (Exception e) {
                Log.w(TAG, "Exception in forwarding broadcast", e);
        }
    }
}
