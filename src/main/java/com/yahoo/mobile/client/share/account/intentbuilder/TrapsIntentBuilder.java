/*
 * Creates an intent for the traps screen carrying the given yid, fixed at construction. Build
 * returns that same intent, so repeated calls share it.
 */
package com.yahoo.mobile.client.share.account.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.controller.activity.TrapsActivity;

public class TrapsIntentBuilder {

    private Intent mIntent;

    public TrapsIntentBuilder(Context context, final String yid) {
        mIntent = new Intent(context.getApplicationContext(), TrapsActivity.class);
        mIntent.putExtra("yid", yid);
    }

    public Intent build() {
        return mIntent;
    }
}
