package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.util.Util;

/**
 * BroadcastReceiver for receiving Account removed broadcast
 * In the case this application had this account as active, we clear the active account.
 * The removed account is unsubscribed from push.
 */
public class AccountRemovedReceiver extends BroadcastReceiver {
    
    static final String LOG_TAG = "AccountRemovedReceiver";
    /**
     * Broadcast Intent Action
     */
    protected static final String ACTION_ACCOUNT_REMOVED = "com.yahoo.android.account.removed";

    protected static final String EXTRA_YID = "yid";
    protected static final String EXTRA_APP_ID = "appid";
    
    /**
     * header image uri for broadcast
     */
    protected static final String EXTRA_IMAGE_URI = "img_uri";
    
    public AccountRemovedReceiver() {
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ACCOUNT_REMOVED.equals(intent.getAction()) ) {
            
            
            String appId = intent.getStringExtra(EXTRA_APP_ID);
            String aIDAppId = context.getString(R.string.APP_ID_LOGIN);
            if (appId == null || appId.equals(aIDAppId)) {
                // If broadcast from aID login, we don't do anything.
                return;
            }
            
            String yid = intent.getStringExtra(EXTRA_YID);
            boolean isActive = false;
            
            // Check if we had this as active account.
            SharedPreferences accountPreferences = context.getSharedPreferences(Util.getSharedPrefsId(context), Context.MODE_PRIVATE);
            String userName = accountPreferences.getString("username", "");
            if (yid.equals(userName)){
                isActive = true;
            }
            if (isActive) {
                AccountManager am = (AccountManager) AccountManager.getInstance(context);
                am.setCurrentActiveAccount("");
            }
            
            
            AccountManager am = (AccountManager) AccountManager.getInstance(context);
            am.unsubscribeAccountFromPush(yid);
        }
    }

}
