package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Public view controller interface for handling Account activities
 *
 */
public interface IAccountViewController {

    /**
     * Manage Accounts user interface
     * @param activity caller activity
     */
    void manageAccounts(Activity activity);

    /**
     * signIn user interface
     * @param activity caller activity
     */
    void signIn(Activity activity);

    /**
     * signIn with a particular account
     * @param activity caller activity
     * @param account account to login with
     * @param loginListener login listener
     */
    void loginWithAccount(Activity activity, IAccount account, AccountViewController.AccountLoginListener loginListener);

    /**
     * addAccount user interface
     * @param activity caller activity
     */
    void addAccount(Activity activity);


    /**
     * signOut activity
     * @param activity caller activity
     * @param yid account that needs to be signed out.
     * @param onDone callback when the logout task completes
     * @param logOutFlags logout flags
     */
    void signOut(Activity activity, String yid, AccountLogoutTaskHandler.OnTaskCompleteListener onDone, int logOutFlags);


    /**
     * Proxy onActivityResult so that we can handle signin flow activity results
     *
     * @param requestCode request code for corresponding activity.
     * @param resultCode result returned from activity
     * @param data
     */
    void proxyOnActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * Return the yid for currently active account
     * @return yid of currently active account or null if there isn't one
     */
    String getCurrentActiveAccount();

    /**
     * Launch activity to update the account avatar
     *
     * @param activity
     * @param account
     * @param avatarChangeListener Callback after complete avatar change flow
     */
    void updateAvatar(Activity activity, IAccount account, IAvatarChangeListener avatarChangeListener);


    /**
     * Launch activity to handle storing account credential for biometric login
     *
     * @param activity <b>required</b> for creating activity
     * @param account account object
     */
    void accountKey(Activity activity, IAccount account);


    /**
     * Return the list of currently logged-in accounts
     * @return list of accounts
     */
    List<IAccount> getAccountList();



    /**
     * Launch activity to show Account info
     *
     * @param activity <b>required</b> for creating activity
     * @param guid account guid
     */
    void accountInfo(Activity activity, String guid);

}
