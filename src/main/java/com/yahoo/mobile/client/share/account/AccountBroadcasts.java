package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Class for sending Account related broadcasts
 */
public class AccountBroadcasts {

    private AccountBroadcasts() {
    }

    /**
     * <p>Sends a package restricted broadcast intent.</p>
     *
     * @param context {@link Context} to send the intent
     * @param intent  {@link Intent} to send
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * <p>Sends a broadcast that is not restricted to this package.</p>
     *
     * @param context {@link Context} to send the intent
     * @param intent  {@link Intent} to send
     */
    public static void sendGlobalBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * <p>Sends the intent to receivers registered with the {@link LocalBroadcastManager}.</p>
     *
     * @param context      {@link Context} to send the intent
     * @param refreshIntent {@link Intent} to send
     * @see RefreshCookiesBroadcastBuilder#build()
     */
    public static void sendBroadcastForLocalReceiver(Context context, Intent refreshIntent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
    }

    /**
     * <p>Broadcast intent for when an account has been unlinked by the user</p>
     *
     * @param action              action intent string
     * @param accountName         account name
     * @param accountEmail        account email
     * @param linkedAccountType   linked account type to be unlinked
     * @return {@link Intent} for unlink broadcast
     */
    public static Intent getUnlinkBroadcastIntent(String action,
                                                  String accountName,
                                                  String accountEmail,
                                                  int linkedAccountType) {
        if (Util.isEmpty(action)) {
            throw new IllegalArgumentException("Action cannot be null");
        }
        if (Util.isEmpty(accountName)) {
            throw new IllegalArgumentException("Username cannot be null");
        }
        if (Util.isEmpty(accountEmail)) {
            throw new IllegalArgumentException("Email cannot be null");
        }

        Intent unlinkBroadcastIntent = new Intent(action);
        unlinkBroadcastIntent.putExtra("accountName", accountName);
        unlinkBroadcastIntent.putExtra("accountEmail", accountEmail);
        unlinkBroadcastIntent.putExtra("linkedAccountType", linkedAccountType);

        return unlinkBroadcastIntent;
    }

    /**
     * Broadcast for when an account is trapped
     */
    public static class TrapsBroadcastBuilder {
        private String mAccountName;

        public TrapsBroadcastBuilder(String accountName) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }

            mAccountName = accountName;
        }

        public Intent build() {
            Intent intent = new Intent("com.yahoo.android.account.trap");
            intent.putExtra("accountName", mAccountName);
            return intent;
        }
    }

    /**
     * Broadcast for when user signs in to an Account
     */
    public static class SignInBroadcastBuilder {
        String mAccountName;

        /**
         * Constructor
         *
         * @param accountName account username
         */
        public SignInBroadcastBuilder(String accountName) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            mAccountName = accountName;
        }

        /**
         * Creates the Intent
         *
         * @return intent
         */
        public Intent build() {
            Intent intent = new Intent("com.yahoo.android.account.signed.in");
            intent.putExtra("accountName", mAccountName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }
    }

    /**
     * Broadcast for when user signs out of an Account
     */
    public static class SignOutBroadcastBuilder {
        String mAccountName;
        int mSignOutReason;

        /**
         * Constructor
         *
         * @param accountName   Account username
         * @param signOutReason sign-out reason
         */
        public SignOutBroadcastBuilder(String accountName, int signOutReason) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            mAccountName = accountName;
            mSignOutReason = signOutReason;
        }

        /**
         * Builds the Intent
         *
         * @return intent
         */
        public Intent build() {
            Intent intent = new Intent("com.yahoo.android.account.signed.out");
            intent.putExtra("accountName", mAccountName);
            intent.putExtra("signOutReason", mSignOutReason);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }
    }

    /**
     * Broadcast for when sign-in cookies are refreshed
     */
    public static class RefreshCookiesBroadcastBuilder {
        String mAccountName;

        /**
         * Constructor
         *
         * @param accountName Account username
         */
        public RefreshCookiesBroadcastBuilder(String accountName) {
            if (Util.isEmpty(accountName)) {
                throw new IllegalArgumentException("Account name cannot be null");
            }
            mAccountName = accountName;
        }

        /**
         * Creates the intent
         *
         * @return intent
         */
        public Intent build() {
            Intent intent = new Intent("com.yahoo.android.account.cookies.refreshed");
            intent.putExtra("accountName", mAccountName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }
    }
}
