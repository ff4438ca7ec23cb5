/*
 * Decides whether a logged-in account needs a traps sign-in screen and, when a check is due,
 * starts a background traps request for it. getTrapsIntent returns an intent only when the account
 * already holds traps. Otherwise it may launch a TrapsRequestTask whose listener stores the result
 * on the account and, if traps came back, sends a local broadcast for that yid so the caller can
 * ask again. The set of yids with a running request allows one request per yid at a time, and each
 * listener outcome removes its yid.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.share.account.intentbuilder.TrapsIntentBuilder;
import com.yahoo.mobile.client.share.account.model.AccountTraps;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TrapsManager {
    private final Context mContext;
    private final AccountNetworkAPI mAccountNetworkAPI;
    /**
     * Holds yids whose traps request has started but whose listener has not yet run; while a yid
     * is here, getTrapsIntent returns null for it and starts nothing.
     */
    protected Set<String> mRequestsInProgress;

    TrapsManager(Context context, AccountNetworkAPI accountNetworkAPI) {
        mContext = context;
        mAccountNetworkAPI = accountNetworkAPI;
        mRequestsInProgress = new HashSet<String>();
    }

    public Intent getTrapsIntent(final Account account) {
        Intent intent = null;
        if (account == null || !account.isLoggedIn()) {
            intent = null;
        } else {
            final String yid = account.getYID();
            if (mRequestsInProgress.contains(yid)) {
                //Trap request is already in progress
                intent = null;
            } else if (account.areAccountTrapsPresent()) {
                // Traps exist, return sign-in intent
                intent = new TrapsIntentBuilder(mContext, yid).build();
            } else if (account.needToCheckForTraps()) {
                // Check for traps from network
                // Add to requests in progress
                mRequestsInProgress.add(yid);
                final TrapsRequestTask trapsRequestTask =
                        new TrapsRequestTask((AccountManager) AccountManager.getInstance(mContext),
                                mAccountNetworkAPI, account, new TrapsRequestTask.Listener() {

                            @Override
                            public void onSuccess(AccountTraps accountTraps) {
                                // Remove request from requests in progress
                                mRequestsInProgress.remove(yid);

                                // Update AccountTrap data for the given account
                                account.updateAccountTraps(accountTraps);

                                // An empty or null traps result still updates the account but
                                // sends no broadcast.
                                if (accountTraps != null && !accountTraps.getTraps().isEmpty()) {
                                    // send local broadcast
                                    sendTrapsBroadcast(yid);
                                }
                            }

                            // The error code is not used here; every failure pushes the next check
                            // to now plus the fixed error interval.
                            @Override
                            public void onFailure(int errorCode) {
                                // Remove request from requests in progress
                                mRequestsInProgress.remove(yid);

                                // Postpone the next check by the error interval
                                account.setNextCheckTimeForTraps(new Date(System.currentTimeMillis()
                                        + AccountTraps.DEFAULT_TIME_INTERVAL_FOR_ERROR)
                                        .getTime());
                            }
                        });

                // The method still returns null after starting the task; a found trap is announced
                // later through the broadcast.
                trapsRequestTask.execute();
            } else {
                intent = null;
            }
        }

        return intent;
    }

    private void sendTrapsBroadcast(String yid) {
        Intent intent =
                new AccountBroadcasts.TrapsBroadcastBuilder(yid).build();
        AccountBroadcasts.sendBroadcastForLocalReceiver(mContext, intent);
    }
}
