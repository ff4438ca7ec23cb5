package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.CheckYakStatusTask;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.YakStatusResponse;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;

import java.util.Date;

import org.json.JSONException;

/**
 * Checks the active account's stored pending notification and, if it has not expired, starts a
 * status check on the "push" channel.
 */
public class PendingNotificationHandler {

    private AccountManager mAccountManager;
    private static final String TAG = "PendingNotifHandler";

    public PendingNotificationHandler(IAccountManager accountManager) {
        mAccountManager = ((AccountManager) accountManager);
    }

    /**
     * Makes a checkyakstatus call for the pending notification of the
     * active account (if one exists)
     *
     * @param activity The Activity the check is run for
     */
    public void showPendingNotificationWithinTheApp(Activity activity) {
        // No check starts from the notification activity itself, or without an activity.
        if (activity == null || activity instanceof AccountKeyNotificationActivity) {
            return;
        }

        String yid = mAccountManager.getCurrentActiveAccount();
        if (yid == null) {
            return;
        }

        Account account = (Account) mAccountManager.getAccountSynchronized(yid);
        // From here on, yid is the account's own YID.
        yid = account.getYID();

        String authNotificationInfo = account.getPendingNotification();
        if (authNotificationInfo == null) {
            return;
        }

        AuthNotificationInfo info;
        try {
            info = AuthNotificationInfo.fromJson(authNotificationInfo);
        } catch (JSONException e) {
            return;
        }

        Date now = new Date();
        Date expiryTime = info.getExpiryTime();

        //No notification to display since it has expired
        if (expiryTime.getTime() - now.getTime() <= 0) {
            clearPendingNotification(mAccountManager, yid);

            return;
        }

        AsyncTask<AuthNotificationInfo, Void, YakStatusResponse> checkTask = createCheckYakStatusTask(activity, yid);

        checkTask.execute(info);
    }

    /**
     * Subclasses can override this to supply a different task. The default task is set to the
     * "push" channel.
     */
    protected AsyncTask<AuthNotificationInfo, Void, YakStatusResponse> createCheckYakStatusTask(
            Activity activity, String yid) {
        CheckYakStatusTask checkTask = new CheckYakStatusTask(activity, yid);
        checkTask.setChannel("push");
        return checkTask;
    }

    /**
     * Clears the Yak notification data for a yid
     * @param accountManager The account manager for the logged in yid
     * @param yid The yid to clear data for
     */
    private void clearPendingNotification(IAccountManager accountManager, String yid) {
        Account account = ((Account) accountManager.getAccountSynchronized(yid));
        account.clearPendingNotification();
    }
}
