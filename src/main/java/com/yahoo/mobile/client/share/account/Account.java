/*
 * Keeps one Android AccountManager account and stores its login state, token, cookies, crumbs,
 * app-id lists, profile fields and trap data as user data on it. Reads go through an in-memory map
 * that each write made by updateAccountData empties. Login runs login, then
 * getCredentialsFromToken, then handleMigrationFlag, then completeLogin, which stores the cookies
 * and registers the app id. It then ends in SCRUMB_FETCH, or it reloads the profile and records
 * SUCCESS. Cookie refresh, blocking or on a background thread, sends the stored token through
 * refreshCookiesCore and the same credential fetch. Logout clears cookies under a static lock, and
 * removeAccount drops the Android account and nulls the reference.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountLoginHelper.LoginErrorException;
import com.yahoo.mobile.client.share.account.AccountLoginHelper.LoginState;
import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.IUpdateProfileImageListener;
import com.yahoo.mobile.client.share.account.controller.TelemetrySession;
import com.yahoo.mobile.client.share.account.controller.UploadProfileImageTask;
import com.yahoo.mobile.client.share.account.controller.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.account.model.AccountTraps;
import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.CredentialsResponse;
import com.yahoo.mobile.client.share.account.model.GoodProfileResponse;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.UserProfile;
import com.yahoo.mobile.client.share.account.model.exception.AuthenticatorSecurityException;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.net.HttpCookie;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation for IAccount.
 *
 */
public class Account implements IAccount {

    private static final String TAG = "Account";

    /**
     * Separator used to join and split the two stored app-id lists, so an app id that contains
     * this character would be split into two entries when it is read back.
     */
    private static final char APP_ID_SPLITTER = ';';

    /**
     * Used internally to cache the key value pair without looking into disk
     * everytime, which is very costly.
     * 
     */
    private HashMap<String, String> mCachedAccountData = new HashMap<String, String>(20);

    /**
     * Prefixes that getYTCookieValue puts before the bare Y and T values when it rebuilds the
     * Cookie header for the profile request.
     */
    public static final String YTOK = "Y=";
    public static final String TTOK = "T=";
    public static final String BTOK = "B=";

    /**
     * The key in shared preferences of application context, which stores the
     * expiry time of cookie.
     */
    public static final String KEY_LAST_ACTIVE_USER_EXPIRE = "expire";

    /**
     * Query parameters that returns a JSON response from Profile and sets the
     * large image uri set for us in the profile response
     */
    private static final String PROFILE_QUERY = "format=json&.imgsize=large";

    /**
     * Replaced when the add-account recovery pads the name and when isLoginRequestValid creates an
     * account. Set to null by removeAccount, after which writes through updateAccountData are
     * skipped and getAccountName returns null.
     */
    private volatile android.accounts.Account mAccount;

    private android.accounts.AccountManager mAndroidAccMgr;
    private Context mAppContext;
    /**
     * Kept in memory only. It starts from cookie presence in initialize, becomes true only when
     * completeLogin reaches SUCCESS, and becomes false in logout. isLoggedIn also requires the
     * current app id.
     */
    private boolean mIsLoggedIn;
    /**
     * Held only in memory and never persisted, so a new Account instance has no scrumb until a
     * login or refresh returns one.
     */
    private String mSTCscrumb;
    /**
     * Static, so logout calls on every Account instance in the process are serialized, not just
     * calls on this one.
     */
    private static final Object sLoginSync = new Object();
    /**
     * Created lazily by getAccountLoginMgr, and can be replaced through setAccountLoginHelper.
     */
    private AccountLoginHelper mAccountLoginMgr;
    /**
     * Guards initialize so it runs once, and gates resetCookies; login and completeLogin also set
     * it to true.
     */
    private boolean mIsInitialized;

    // Maximum number of space-padded names tried when adding the account fails
    private static final int MAX_ATTEMPTS_FOR_ADD_ACCOUNT_RECOVERY = 4096;
    /**
     * Event and parameter names for the add-account recovery telemetry built in
     * logRecoveryDetailsToTelemetry.
     */
    private static final String KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT = "AddAccountExplicitlyRecovery";
    private static final String KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT_SPACES_COUNT = "spaces";
    private static final String KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT_STATUS = "status";
    private static final String KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT_IS_OPTIMIZED = "optimized";

    private final static String KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_FAILED_EVENT = "AddAccountExplicitlyFailed";

    /**
     * Selectors for isProtected and setProtected. Only ACCOUNT picks the accounts flag, and any
     * other value picks the app flag.
     */
    private static final int APP = 1;
    private static final int ACCOUNT = 0;

    /**
     * Tracking value passed with the account to setYTCookiesInCookieJar after a successful cookie
     * refresh.
     */
    public static final int TRACKING_RENEW_Y_T_COOKIES = 1;

    /**
     * Owning manager. Supplies the network API, the shared cache, push and comet registration, the
     * callback manager and the app source id used throughout.
     */
    private AccountManager mAccountManager;
    /**
     * Starts empty in initialize. requestLinkedAccounts replaces it wholesale and a successful
     * unlink removes one entry.
     */
    private List<LinkedAccount> mLinkedAccounts;

    /**
     * Looks up an existing Android account by yid. When there is none, it builds an account object
     * only in memory, and that account is not stored until addAccountExplicitly runs. initialize
     * is called last because it reads cookies through mAccount and mAndroidAccMgr, which must be
     * set first.
     */
    Account(String yid, Context appContext, AccountManager accountManager) {
        // Find the account in the account manager, if not creates a new account
        // if null
        mAccount = AccountUtils.findAccountInAndroidAccountMgr(appContext, yid);
        if (mAccount == null) {
            mAccount = new android.accounts.Account(yid, Constants.ACCOUNT_TYPE(appContext));
        }
        mAppContext = appContext;
        mAndroidAccMgr = android.accounts.AccountManager.get(appContext);
        mAccountManager = accountManager;
        initialize();
    }

    /**
     * Validates if all conditions are met to proceed further regarding account
     * state
     */
    private void initialize() {
        // Runs once per instance. Later calls, such as the one from isLoginRequestValid, do
        // nothing, so the logged-in flag and the linked-account list are not reset.
        if (!mIsInitialized) {
            // These are mandatory initial steps
            mIsInitialized = true;
            // Logged in only when both Y and T cookies are non-empty. Their getters return null
            // for values that AccountUtils.isValidCookies rejects.
            mIsLoggedIn = Util.isEmpty(getYCookie()) || Util.isEmpty(getTCookie()) ? false : true;
            mLinkedAccounts = new ArrayList<LinkedAccount>();
        }
    }

    /**
     * Allows updation of arbitrary data to account
     * 
     * @param account the account to set user data, passing null will set data to current account
     * @param key name of the key
     * @param value description of the value to store in key
     */
    private void updateAccountData(android.accounts.Account account, final String key,
            final String value) {
        // A null account argument falls back to the current account.
        if (account == null) {
            account = mAccount;
        }
        // The check is on mAccount, not on the argument, so once removeAccount has nulled mAccount
        // nothing is written, whichever account was passed.
        if (mAccount != null) {
            mAndroidAccMgr.setUserData(account, key, value);
            // invalidate cache
            getAccountManager().removeFromCache(getYID());
            mCachedAccountData.clear();
            // Listeners are told which account changed, and only receivers holding the permission
            // returned by YAHOO_APPS_RECEIVER_PERMISSION get the broadcast.
            Intent intent = new Intent("com.yahoo.android.account.modified");
            intent.putExtra("yid", account.name);
            mAppContext.sendBroadcast(intent,
                    Constants.YAHOO_APPS_RECEIVER_PERMISSION(mAppContext));

        } else {
            Log.e(
                    TAG,
                    "Data could not be updated as "
                            + "account does not exist");
        }
    }

    /**
     * Adds this account to Android Account Manager as a new account
     * 
     * @return true if successful, could return false if already the account
     *         exists
     * 
     */
    public boolean addAccountExplicitly() {
        // When the plain add fails, names padded with trailing spaces are tried. Example: "bob"
        // fails, then the loop tries "bob " and "bob  ". If the second try succeeds, i is 2 and
        // telemetry gets spaces "2", status "true", optimized "false". A name that already ends in
        // a space gets one more space only, logged as optimized "true". The loop makes at most
        // 4096 tries.
        boolean status = false;
        try {

            // The account is added with no password and no initial user data.
            status = mAndroidAccMgr.addAccountExplicitly(mAccount, null, null);

        } catch (SecurityException ex) {
            // SecurityException can be thrown when a 3P app try to
            // access the Authenticator of our
            // Account Manager
            throw new AuthenticatorSecurityException(ex, mAppContext);

        }
        // Mark the newly added account as initialized
        if (status) {
            // Recording INITIALIZED makes getLoginState stop returning NOT_INITIALIZED for this
            // account.
            updateAccountData(mAccount, "v2_st",
                    LoginState.INITIALIZED.name());
        } else {

            // Adding the account failed; retry with the account name padded
            // with spaces
            TelemetrySession.logEventToTelemetry(mAppContext, KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_FAILED_EVENT, null);

            if (!mAccount.name.endsWith(" ")) {
                int i = 0;
                StringBuilder sb = new StringBuilder(mAccount.name);
                do {
                    sb.append(" ");
                    // mAccount is replaced on every try, so after the loop it holds the last
                    // padded name even if every add failed. getAccountName and the name fallbacks
                    // then return that padded name.
                    mAccount = new android.accounts.Account(sb.toString(), mAccount.type);
                    status = mAndroidAccMgr.addAccountExplicitly(mAccount, null, null);
                } while (++i < MAX_ATTEMPTS_FOR_ADD_ACCOUNT_RECOVERY && !status);
                logRecoveryDetailsToTelemetry(String.valueOf(i), String.valueOf(status),
                        String.valueOf(false), mAppContext);

            } else {
                // initial attempt to add account with padded spaces
                mAccount = new android.accounts.Account(mAccount.name + " ", mAccount.type);
                status = mAndroidAccMgr.addAccountExplicitly(mAccount, null, null);

                logRecoveryDetailsToTelemetry(String.valueOf(1), String.valueOf(status),
                        String.valueOf(true), mAppContext);

            }
            // The initial state is recorded only when a padded name was actually added.
            if (status) {
                updateAccountData(mAccount, "v2_st",
                        LoginState.INITIALIZED.name());
            }
        }

        return status;
    }

    /**
     * Sends telemetry about the results of the recovery
     * 
     * @param spaces
     * @param status
     * @param optmized
     * @param context
     */
    void logRecoveryDetailsToTelemetry(String spaces, String status,
            String optmized, Context context) {
        // Every value is passed as a string because the telemetry call takes a string map; the
        // caller converts counts and flags with String.valueOf.
        Map<String, String> customParams = new HashMap();
        customParams.put(KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT_SPACES_COUNT, spaces);
        customParams.put(KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT_STATUS, status);
        customParams.put(KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT_IS_OPTIMIZED, optmized);
        TelemetrySession.logEventToTelemetry(context,
                KEY_ASDK_ADD_ACCOUNT_EXPLICITLY_RECOVERY_EVENT,
                customParams);
    }

    /**
     * Retrieves the value corresponding to the key from android account.
     * 
     * @param key
     * @return the value from the android accounts stored in key
     */
    String getCachedAccountData(final String key) {
        // An empty or null cached value is treated as a miss, so a key that is absent from the
        // account is read from the Android AccountManager on every call. The value read is stored
        // even when it is null.
        String value = mCachedAccountData.get(key);
        if (Util.isEmpty(value)) {
            try {
                value = mAndroidAccMgr.getUserData(mAccount, key);
                mCachedAccountData.put(key, value);
            } catch (Exception e) {
                // Failures are logged, reported as an event and then swallowed. The method returns
                // whatever value it had, usually null, so callers see missing data instead of an
                // exception.
                if (e instanceof SecurityException) {
                    // SecurityException can be thrown when a 3P app try to
                    // access the Authenticator of our
                    // Account Manager
                    e = new AuthenticatorSecurityException((SecurityException) e, mAppContext);
                    logEvent("asdk_account_manager_security_ex", null);
                } else {
                    // other unchecked exception
                    EventParams ep = new EventParams();
                    ep.addToStore("asdk_account_manager_unchecked_ex_name",
                            e.getClass().getSimpleName());
                    logEvent("asdk_account_manager_unchecked_ex", ep);
                }

                Log.e(TAG,
                        "Android AccountManager getUserData failed with " + e.getClass().getSimpleName());
                if (!Util.isEmpty(e.getMessage())) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return value;
    }

    void logEvent(String eventName, EventParams params) {
        AccountUtils.logEvent(eventName, false, params, 3);
    }

    /**
     * Clears the cached account data
     */
    void resetCache() {
        // Clears the shared entry under the account name, while updateAccountData clears it under
        // getYID; the two keys are the same when no separate yid is stored.
        mCachedAccountData.clear();
        getAccountManager().removeFromCache(getAccountName());
    }

    /**
     * Logs out only when the given app id is in the valid app-id list. forAllApps decides whether
     * that app id is also removed from both stored lists.
     */
    public void resetAccount(boolean forAllApps, String appIdToApply) {
        List<String> appIds = getAppIDsForAccount();
        if (!Util.isEmpty(appIds)) {
            if (appIds.contains(appIdToApply)) {
                logout(appIdToApply, forAllApps);
            }
        }

    }

    public void unlinkLinkedAccount(final LinkedAccount linkedAccount,
            final LinkedAccountsListener listener) {

        // Fails at once with code 3 and makes no request when the current app is not logged in.
        if (!isLoggedIn()) {
            if (listener != null) {
                listener.onFailure(3);
            }
            return;
        }

        LinkedAccountHelper.LinkedAccountsResponseListener responseListener = new LinkedAccountHelper.LinkedAccountsResponseListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // contains and remove use LinkedAccount equality, so the removed entry must
                // compare equal to the one in the cached list.
                if (mLinkedAccounts.contains(linkedAccount)) {
                    mLinkedAccounts.remove(linkedAccount);
                } else {
                    Log.e(TAG, "Trying to unlink account " +
                            "which is not present in list");
                }
                if (listener != null) {
                    listener.onSuccess(getYID(), mLinkedAccounts);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (listener != null) {
                    listener.onFailure(errorCode);
                }
            }
        };

        // For an account that is not in the cached list, no request is made and the listener gets
        // no callback.
        if (!mLinkedAccounts.contains(linkedAccount)) {
            Log.w(TAG, "Trying to unlink account which is not " +
                    "present in list, so ignoring request");
        } else {
            LinkedAccountHelper.unlinkAccount(mAppContext, this, linkedAccount, responseListener);
        }
    }

    public void requestLinkedAccounts(final LinkedAccountsListener listener) {

        if (!isLoggedIn()) {
            if (listener != null) {
                listener.onFailure(3);
            }
            return;
        }

        LinkedAccountHelper.LinkedAccountsResponseListener responseListener = new LinkedAccountHelper.LinkedAccountsResponseListener<List<LinkedAccount>>() {
            @Override
            public void onSuccess(List<LinkedAccount> linkedAccounts) {
                // Replaces the cached list with the list from the server;
                // getMemCachedLinkedAccounts hands out this same reference.
                mLinkedAccounts = linkedAccounts;

                if (listener != null) {
                    listener.onSuccess(getYID(), linkedAccounts);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (listener != null) {
                    listener.onFailure(errorCode);
                }
            }
        };

        LinkedAccountHelper.requestLinkedAccounts(mAppContext, this, responseListener);
    }

    public List<LinkedAccount> getMemCachedLinkedAccounts() {
        return mLinkedAccounts;
    }

    /**
     * Add a given appId to current list of ids; used to maintain relation of
     * appId's which are supported by this account.
     * 
     * @param appId id to be added to list
     * @return always 1
     */
    int insertAppIDForAccount(String appId) {
        // Keeps two lists, the current valid-id key and the legacy "appids" key, and appends to
        // each only when the id is missing, so no duplicates are added. Example: a stored "a;b"
        // becomes "a;b;c" after inserting "c". Each write also triggers a broadcast.
        List<String> appIds = getAppIDsForAccount();
        List<String> oldAppIds = getOldAppIDsForAccount();

        // Valid ones
        if (!appIds.contains(appId)) {
            appIds.add(appId);
            updateAccountData(mAccount, Constants.KEY_VALID_APP_IDS,
                    Util.listToString(appIds, APP_ID_SPLITTER));
        }

        // Backward compatiblity
        if (!oldAppIds.contains(appId)) {
            oldAppIds.add(appId);
            updateAccountData(mAccount, "appids",
                    Util.listToString(oldAppIds, APP_ID_SPLITTER));
        }

        return 1;
    }

    /*
     * This is called during logout
     */
    int removeAppIDForAccount(String appId) {
        // Both lists are written back even when nothing was removed. The return value is 1 only
        // when the id was found in the valid list; the legacy list does not affect it.
        List<String> appIds = getAppIDsForAccount();
        List<String> oldAppIds = getOldAppIDsForAccount();
        // Valid ids
        boolean removed = appIds.remove(appId);

        // Backward compatibility
        oldAppIds.remove(appId);
        updateAccountData(mAccount, Constants.KEY_VALID_APP_IDS,
                Util.listToString(appIds, APP_ID_SPLITTER));
        updateAccountData(mAccount, "appids",
                Util.listToString(oldAppIds, APP_ID_SPLITTER));
        return removed ? 1 : 0;
    }

    /**
     * @return the list of app ids which are supported by this account. Empty
     *         list if none
     */
    List<String> getAppIDsForAccount() {
        // Returns a fresh mutable list, so callers can change it without touching storage until
        // they write it back with updateAccountData.
        List<String> appIds = new ArrayList<String>();
        String ids = getCachedAccountData(Constants.KEY_VALID_APP_IDS);
        if (!Util.isEmpty(ids)) {
            appIds = new ArrayList<String>(Arrays.asList(StringHelper.split(ids, APP_ID_SPLITTER)));
        }
        return appIds;
    }

    /**
     * Convenient method for backward compatiblity
     */
    private List<String> getOldAppIDsForAccount() {
        List<String> appIds = new ArrayList<String>();
        String ids = getCachedAccountData("appids");
        if (!Util.isEmpty(ids)) {
            appIds = new ArrayList<String>(Arrays.asList(StringHelper.split(ids, APP_ID_SPLITTER)));
        }
        return appIds;
    }

    /**
     * @param which ACCOUNT or APP, selects which protection flag is read
     */
    boolean isProtected(int which) {
        // Boolean.valueOf(String) is true only for "true", ignoring case, so a missing or other
        // value reads as not protected.
        return Boolean
                .valueOf(which == ACCOUNT ? getCachedAccountData(Constants.KEY_ACCOUNTS_PROTECTED)
                        : getCachedAccountData(Constants.KEY_APP_PROTECTED));
    }

    /**
     * The boolean argument is stored as the protection flag itself.
     */
    void setProtected(int which, boolean ignoreProtect) {
        if (which == ACCOUNT) {
            updateAccountData(mAccount, Constants.KEY_ACCOUNTS_PROTECTED,
                    String.valueOf(ignoreProtect));
        } else {
            updateAccountData(mAccount, Constants.KEY_APP_PROTECTED,
                    String.valueOf(ignoreProtect));
        }
    }

    /**
     * Runs in this order. It broadcasts removal while the profile image uri is still readable,
     * unsubscribes push, clears the active account if it is this one, starts the asynchronous
     * removal, clears the shared cache, and finally nulls mAccount. The null is set under the same
     * lock that getAccountName takes.
     */
    public void removeAccount() {
        if (mAccount != null) {
            Intent intent = new Intent("com.yahoo.android.account.removed");
            intent.putExtra("yid", getAccountName());
            intent.putExtra("appid",getAccountManager().getAppSrc());
            intent.putExtra("img_uri", getImageUri());
            mAppContext.sendBroadcast(intent,
                    Constants.YAHOO_APPS_RECEIVER_PERMISSION(mAppContext));

            getAccountManager().unsubscribeAccountFromPush(this.getYID());

            if (Util.isEqual(getAccountManager().getCurrentActiveAccount(), this.getAccountName())) {
                getAccountManager().setCurrentActiveAccount("");
            }
            // With a null handler the Android AccountManager runs the callback on the main thread.
            mAndroidAccMgr.removeAccount(mAccount, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    try {
                        // getResult throws if the removal failed or was cancelled; in that case
                        // the listeners are not notified and the error is only logged.
                        future.getResult();
                        getAccountManager().getCallbackManager().notify(0);
                    } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }, null);

            getAccountManager().removeFromCache(getYID());
            synchronized (this) {
                mAccount = null;
            }
        }
    }

    /**
     * The value is read back by getLoginState through LoginState.valueOf, so only enum names may
     * be stored under this key.
     */
    void updateAccountLoginState(LoginState loginState) {
        updateAccountData(mAccount, "v2_st", loginState.name());
    }

    void updateUserName(String userName) {
        updateAccountData(mAccount, "username", userName);
    }

    void updateYid(String yid) {
        updateAccountData(mAccount, "yid", yid);
    }

    /**
     * The token stored here is what getToken returns and what both login and refreshCookiesCore
     * exchange for credentials.
     */
    void updateToken(String token) {
        updateAccountData(mAccount, "v2_t", token);
    }

    /**
     * Logs in with the stored token. NOTE: The constructor will not
     * create an account in Account Manager.
     *
     * @param accountName name used to create the account if none exists yet
     * @param task task that is executing this task
     * @return the login state for this account
     * @throws LoginErrorException
     */
    public synchronized LoginState login(String accountName, AccountLoginTask.ILoginTask task)
            throws LoginErrorException {
        // Synchronized on this instance. The order is: make sure an account object exists, read
        // the stored token, check for cancellation before and after the blocking credential fetch,
        // then complete. An invalid request or a cancellation returns FAILURE without throwing.
        LoginState loginState = LoginState.FAILURE;
        if (!isLoginRequestValid(accountName)) {
            return loginState;
        }

        String token = getToken();

        // True when the Android account already exists. A cancel then removes only an account that
        // this attempt would have newly created.
        boolean isAliasOrAlt = AccountUtils.findAccountInAndroidAccountMgr(mAppContext,
                getAccountName()) != null;

        // If the login was cancelled, remove the account from android if it
        // was not there before
        if (task != null && task.isLoginCancelled()) {
            if (!isAliasOrAlt) {
                removeAccount();
            }
            return loginState;
        }

        if (!Util.isEmpty(token)) {

            updateToken(token);
            mIsInitialized = true;

            // Blocking network call. Cancellation is checked again afterwards because the user may
            // cancel while it runs.
            CredentialsResponse credentialsResponse = getCredentialsFromToken(token);

            handleMigrationFlag(credentialsResponse);

            if (task != null && task.isLoginCancelled()) {
                // remove account from android account manager only if its not
                // being overwritten
                // and user cancels, if task is not present there is no cancel
                // support
                if (!isAliasOrAlt) {
                    removeAccount();
                }
                return loginState;
            }

            // completeLogin can itself throw for result 1260 after it has already stored the
            // cookies.
            loginState = completeLogin(credentialsResponse);

            return loginState;
        } else {
            // A missing token is reported as error 200 rather than as a FAILURE state.
            throw new LoginErrorException(200,
                    AccountErrors.getMessage(mAppContext,
                            200));
        }

    }

    /**
     * @param accountName
     * @return true if we can proceed with doing login
     */
    private boolean isLoginRequestValid(String accountName) {
        // Only creates the account object in memory, using the given name. An empty name with no
        // existing account rejects the login.
        if (mAccount == null) {
            if (Util.isEmpty(accountName)) {
                return false;
            }
            mAccount = new android.accounts.Account(accountName,
                    Constants.ACCOUNT_TYPE(mAppContext));
            initialize();
        }
        return true;
    }

    /**
     * Checks if there is a migration flag and throws exception accordingly
     * 
     * @param credentialsResponse
     * @throws LoginErrorException 
     */
    private void handleMigrationFlag(CredentialsResponse credentialsResponse)
            throws LoginErrorException {
        if (credentialsResponse != null) {
            int err = credentialsResponse.getResult();

            // For result 1261, only the F and FS cookies are kept. The exception carries JSON with
            // url, error_code and provisionalCookies, and because it is thrown, completeLogin is
            // never reached.
            if (err == 1261) {
                JSONObject json = new JSONObject();
                JSONHelper.writeJONObject(json, "url",
                        credentialsResponse.getMigrationUri());
                JSONHelper.writeJONObject(json, "error_code", err);
                JSONHelper.writeJONObject(json, "provisionalCookies",
                        credentialsResponse.getAllCookies());

                String cookieF = credentialsResponse.getCookieF();
                String cookieFS = credentialsResponse.getCookieFS();

                // Only the F and FS cookies are stored here
                getAccountManager().storeSharedCookies(null, cookieF, cookieFS);

                throw getAccountLoginMgr().createLoginErrorException(err, json.toString());

            }
        }
    }

    /**
     * Generate credentials from token. Will result into an api synchronously
     * performed
     * 
     * @param token
     * @throws LoginErrorException 
     */
    private CredentialsResponse getCredentialsFromToken(String token) throws LoginErrorException {

        CredentialsResponse response;
        CredentialsRequest request = CredentialsRequest.createWithToken(token);
        // A scrumb is requested at login only when the manager says it is needed;
        // refreshCookiesCore always asks for one.
        if (AccountManager.needScrumb()) {
            request.setFetchScrumb();
        }

        response = getAccountLoginMgr().fetchCredentials(request);

        return response;
    }

    private AccountLoginHelper getAccountLoginMgr() {
        if (mAccountLoginMgr == null) {
            mAccountLoginMgr = new AccountLoginHelper(getAccountManager().getAccountNetworkAPI(),
                    mAppContext, this);
        }
        return mAccountLoginMgr;
    }

    private AccountManager getAccountManager() {
        return mAccountManager;
    }

    /**
     * Stores the credentials from the response in the account and completes
     * the login.
     * 
     * @param credentialsResponse result from other api
     * @return the resulting login state
     * 
     * @throws LoginErrorException 
     */
    synchronized LoginState completeLogin(CredentialsResponse credentialsResponse)
            throws LoginErrorException {
        // A null response returns FAILURE with nothing written. Otherwise cookies, the enabled
        // flag, protection, the AO cookie and the scrumb are all stored before the 1260 check, so
        // that path throws with them already saved.
        LoginState loginState = LoginState.FAILURE;
        mIsInitialized = true;

        if (credentialsResponse != null) {

            updateCookiesAndCrumb(credentialsResponse);

            // make sure by default its enabled
            if (!isEnabled()) {
                toggleEnabled();
            }

            setProtected(ACCOUNT, getAccountManager().getSecurityManager().isAccountsProtected());

            // Update the O cookie globally
            final String cookieAO = credentialsResponse.getCookieAO();
            getAccountManager().storeAOCookie(cookieAO);

            // update scrumb for STC
            final String scrumb = credentialsResponse.getStcScrumb();
            if (!Util.isEmpty(scrumb)) {
                mSTCscrumb = scrumb;
            }

            int err = credentialsResponse.getResult();
            if (err == 1260) {
                String progUri = credentialsResponse.getProgRegUri();
                JSONObject json = new JSONObject();
                JSONHelper.writeJONObject(json, "user_name", getUserName());
                JSONHelper.writeJONObject(json, "url", progUri);

                throw new LoginErrorException(credentialsResponse.getResult(),
                        json.toString());

            }
            // The T cookie expiry is also written to account data by updateCookiesAndCrumb; here
            // it is copied into the app's shared preferences.
            String tCookieExpire = credentialsResponse.getCookieTExp();

            // Cookie expiry is also kept in the app's shared preferences
            android.content.SharedPreferences sharedPreferences = mAppContext.getSharedPreferences(
                    Util.getSharedPrefsId(mAppContext),
                    Context.MODE_PRIVATE);
            // commit writes synchronously, so the expiry is on disk before login continues.
            sharedPreferences.edit()
                    .putString(Account.KEY_LAST_ACTIVE_USER_EXPIRE, tCookieExpire)
                    .commit();

            // Registering the current app id is what lets isLoggedIn, which checks that id, return
            // true for this app.
            insertAppIDForAccount(getAccountManager().getAppSrc());

            getAccountManager().subscribeAccountToPush(this);

            getAccountManager().registerAccountToComet(this);

            // Fetch scrumb for legacy usage
            if (AccountManager.needScrumb()) {
                // When a scrumb is needed, login stops at SCRUMB_FETCH, and mIsLoggedIn and the
                // stored state are left as they were for the caller to finish.
                loginState = LoginState.SCRUMB_FETCH;
            } else {
                // fetching profile is a pre-requisite before declaring login
                // success
                reloadUserProfile();
                mIsLoggedIn = true;
                updateAccountLoginState(LoginState.SUCCESS);
                loginState = LoginState.SUCCESS;
            }
        }
        return loginState;
    }

    /**
     * Written straight to the Android AccountManager, bypassing the cache, the shared-cache reset
     * and the broadcast. getPendingNotification also reads it directly, so it never sees a stale
     * cached copy.
     */
    public void updatePendingNotification(String data) {
        if (mAccount != null) {
            mAndroidAccMgr.setUserData(mAccount, "pn", data);
        } else {
            Log.e(TAG,
                    "Data could not be updated as "
                            + "account does not exist");
        }
    }

    public void clearPendingNotification() {
        if (mAccount != null) {
            mAndroidAccMgr.setUserData(mAccount, "pn", null);
        } else {
            Log.e(TAG,
                    "Data could not be updated as "
                            + "account does not exist");
        }
    }

    /**
     * Reads without the cache and handles failures like getCachedAccountData, logging them and
     * returning null.
     */
    public String getPendingNotification() {
        String value = null;
        try {
            value = mAndroidAccMgr.getUserData(mAccount, "pn");

        } catch (Exception e) {
            if (e instanceof SecurityException) {
                // SecurityException can be thrown when a 3P app try to access
                // the Authenticator of our
                // Account Manager
                e = new AuthenticatorSecurityException((SecurityException) e, mAppContext);
                logEvent("asdk_account_manager_security_ex", null);
            } else {
                // other unchecked exception
                EventParams ep = new EventParams();
                ep.addToStore("asdk_account_manager_unchecked_ex_name", e.getClass()
                        .getSimpleName());
                logEvent("asdk_account_manager_unchecked_ex", ep);
            }

            Log.e(TAG,
                    "Android AccountManager getUserData failed with " + e.getClass().getSimpleName());
            if (!Util.isEmpty(e.getMessage())) {
                Log.e(TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * Each field is overwritten only when the response carries a non-empty value, so a refresh
     * that leaves out a cookie keeps the old one. B, F and FS go to the manager unconditionally,
     * and the expiry is always written, so a missing expiry clears the stored one.
     */
    public void updateCookiesAndCrumb(CredentialsResponse credentialsResponse) {
        String cookieT = credentialsResponse.getCookieT();
        if (!Util.isEmpty(cookieT)) {
            updateAccountData(mAccount, Constants.KEY_T_COOKIE, cookieT);
        }
        String cookieY = credentialsResponse.getCookieY();
        if (!Util.isEmpty(cookieY)) {
            updateAccountData(mAccount, Constants.KEY_Y_COOKIE, cookieY);
        }
        String sslCookie = credentialsResponse.getCookieSSL();
        if (!Util.isEmpty(sslCookie)) {
            updateAccountData(mAccount, Constants.KEY_SSL_COOKIE, sslCookie);
        }

        String allCookies = credentialsResponse.getAllCookies();
        if (!Util.isEmpty(allCookies)) {
            updateAccountData(mAccount, Constants.KEY_ALL_COOKIES, allCookies);
        }

        String crumb = credentialsResponse.getCrumb();
        if (!Util.isEmpty(crumb)) {
            updateAccountData(mAccount, Constants.KEY_CRUMB, crumb);
        }

        String tCrumb = credentialsResponse.getTcrumb();
        if (!Util.isEmpty(tCrumb)) {
            updateAccountData(mAccount, Constants.KEY_TCRUMB, tCrumb);
        }

        String cookieB = credentialsResponse.getCookieB();
        String cookieF = credentialsResponse.getCookieF();
        String cookieFS = credentialsResponse.getCookieFS();

        // Store the shared B, F and FS cookies
        getAccountManager().storeSharedCookies(cookieB, cookieF, cookieFS);
        String tCookieExpire = credentialsResponse.getCookieTExp();
        updateAccountData(mAccount, Constants.KEY_T_COOKIE_EXPIRE, tCookieExpire);
    }

    public Account exchangeToken(String token) throws LoginErrorException {
        // Delegates entirely to the login helper, which fetches credentials for the token and
        // returns the updated account.
        return getAccountLoginMgr().fetchCredentialsAndUpdateAccount(token);
    }

    void updateUserProfile(UserProfile userProfile,
            final IAccountUpdateProfileListener accountUpdateProfileListener) {
        if (userProfile != null) {
            // A null profile does nothing and calls no listener. The upload runs on the shared
            // thread pool, and on success only the nickname is copied into account data.
            ProfileInfoUploadTask infoUploadTask = new ProfileInfoUploadTask(mAppContext,
                    getAccountManager().getAccountNetworkAPI(), this, userProfile,
                    new ProfileInfoUploadTask.Listener() {
                        @Override
                        public void onSuccess(UserProfile profile) {
                            updateAccountData(mAccount, "nickname",
                                    profile.getNickname());
                            if (accountUpdateProfileListener != null) {
                                accountUpdateProfileListener.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            if (accountUpdateProfileListener != null) {
                                accountUpdateProfileListener.onFailure(errorCode, errorMessage);
                            }
                        }
                    });
            infoUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

    /**
     * mIsLoggedIn is cleared even when the app id is kept, that is when forAllApps is false.
     */
    private void logout(String appIdToApply, boolean forAllApps) {
        // Logout is serialized on a shared lock since cookies are cleared here

        synchronized (sLoginSync) {

            resetCookies();

            updateAccountLoginState(LoginState.INITIALIZED);
            if (forAllApps) {
                removeAppIDForAccount(appIdToApply);
            }
            mIsLoggedIn = false;
        }

    }

    private void resetCookies() {
        // Only the Y, T, SSL, expiry and all-cookies entries are cleared. Crumbs, the token and
        // the shared B, F and FS cookies are left as they are, and nothing is cleared before
        // initialization.
        if (mIsInitialized) {
            updateAccountData(mAccount, Constants.KEY_Y_COOKIE, null);
            updateAccountData(mAccount, Constants.KEY_T_COOKIE, null);
            updateAccountData(mAccount, Constants.KEY_SSL_COOKIE, null);
            updateAccountData(mAccount, Constants.KEY_T_COOKIE_EXPIRE, null);
            updateAccountData(mAccount, Constants.KEY_ALL_COOKIES, null);

        }
    }

    void resetToken() {
        updateAccountData(mAccount, "v2_t", null);
    }

    /**
     * @return the SLCC header stored in the android account
     */
    String getSLCCHeader() {
        return getCachedAccountData("v2_slcc");
    }

    LoginState getLoginState() {
        String loginState = getCachedAccountData("v2_st");
        // A stored value that is not a LoginState name makes valueOf throw
        // IllegalArgumentException.
        return Util.isEmpty(loginState) ? LoginState.NOT_INITIALIZED : LoginState
                .valueOf(loginState);
    }

    @Override
    public boolean isLoggedIn() {
        // Both the in-memory flag and the current app's id are required, so an account registered
        // only for other apps reads as logged out here.
        return mIsLoggedIn && isAppIdValidForAccount(getAccountManager().getAppSrc());
    }

    @Override
    public boolean isEnabled() {
        String state = getCachedAccountData(Constants.KEY_IS_ACCOUNT_ENABLED);
        // Missing means enabled. Otherwise Boolean.parseBoolean is true only for "true", ignoring
        // case.
        return Util.isEmpty(state) ? true : Boolean.parseBoolean(state);
    }

    public void toggleEnabled() {
        // Flips the stored flag and then notifies listeners with 0 so they can update their view.
        updateAccountData(mAccount, Constants.KEY_IS_ACCOUNT_ENABLED,
                Boolean.toString(!isEnabled()));

        // Update UI
        getAccountManager().getCallbackManager().notify(0);
    }

    /**
     * Checks if the provided appId is valid for this account
     * 
     * @param appId
     * @return return true if this appId matches to any of the app ids
     */
    private boolean isAppIdValidForAccount(final String appId) {
        // Missing or empty data means no app id is valid for this account. The ids are matched
        // whole, as stored with APP_ID_SPLITTER between them.
        return getAppIDsForAccount().contains(appId);
    }

    public String getToken() {
        return getCachedAccountData("v2_t");
    }

    @Override
    public String getUserName() {
        // Falls back to the account name, which may carry trailing spaces if the add-account
        // recovery padded it.
        String retVal = getCachedAccountData("username");
        return Util.isEmpty(retVal) ? getAccountName() : retVal;
    }

    @Override
    public String getYID() {
        // Same fallback as getUserName. This value keys the shared cache and the cookie, push and
        // sign-out calls.
        String retVal = getCachedAccountData("yid");
        return Util.isEmpty(retVal) ? getAccountName() : retVal;
    }

    @Override
    public synchronized String getAccountName() {
        // Synchronized to match the nulling of mAccount in removeAccount.
        return mAccount != null ? mAccount.name : null;
    }

    @Override
    public String getCrumb() {
        return getCachedAccountData(Constants.KEY_CRUMB);
    }
    
    @Override
    public String getTcrumb() {
        return getCachedAccountData(Constants.KEY_TCRUMB);
    }

    @Override
    public String getScrumb() {
        // Returns the in-memory scrumb only; it is null until a login or refresh has supplied one.
        return mSTCscrumb;
    }

    String getYCookie() {
        String yCookie = getCachedAccountData(Constants.KEY_Y_COOKIE);
        // Values that AccountUtils.isValidCookies rejects come back as null, not as the raw
        // string.
        return (!AccountUtils.isValidCookies(yCookie)) ? null : yCookie;
    }

    String getTCookie() {
        String tCookie = getCachedAccountData(Constants.KEY_T_COOKIE);
        return (!AccountUtils.isValidCookies(tCookie)) ? null : tCookie;
    }

    String getSSLCookie() {
        String sslCookie = getCachedAccountData(Constants.KEY_SSL_COOKIE);
        return (!AccountUtils.isValidCookies(sslCookie)) ? null : sslCookie;
    }

    @Override
    public String buildCookiesHeader(final Uri uri) throws IOException {
        // Header building is delegated to the manager, keyed by YID, and may throw IOException.
        return getAccountManager().buildCookiesHeaderForYid(getYID(), uri);
    }

    @Override
    public void setCookiesInCookieManager(CookieManager cookieManager) {
        getAccountManager().setCookiesInCookieManagerForYid(getYID(), cookieManager);
    }


    public String getAllCookies() {
        return getCachedAccountData(Constants.KEY_ALL_COOKIES);
    }

    @Override
    public List<HttpCookie> getCookies() {
        // Example: a stored {"Y":"abc","T":"def","F":"ghi"} yields the cookies Y=abc and T=def,
        // with F skipped. Any parse error throws away every cookie built so far.
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        // The form is {"name":"value","other":"other_value"}
        // Build cookies.
        String allCookies = getCachedAccountData(Constants.KEY_ALL_COOKIES);
        if (Util.isEmpty(allCookies)) {
            // no cookies
            Log.d(TAG, "No cookies present");
        } else {
            try {
                JSONObject jsonCookies = new JSONObject(allCookies);
                JSONArray names = jsonCookies.names();
                for (int i = 0; i < names.length(); i++) {
                    String name = names.getString(i);
                    // We don't need to send F and FS cookies to client
                    if (name.equals("F")
                            || name.equals("FS")) {
                        continue;
                    }
                    String value = jsonCookies.getString(name);
                    String cookie = String.format("%s=%s", name, value);
                    List<HttpCookie> nCookies = HttpCookie.parse(cookie);
                    // Parsing a single "name=value" string gives one cookie, so the first element
                    // is taken.
                    HttpCookie newCookie = nCookies.get(0);
                    cookies.add(newCookie);
                }
            } catch (IllegalArgumentException | JSONException e) {
                // Failure is all-or-nothing: the caller gets an empty list, never part of one.
                cookies = new ArrayList<HttpCookie>();
            }
        }
        return cookies;
    }

    String getFormattedYTCookie() {
        String yCookie = getYCookie();
        String tCookie = getTCookie();
        // Joins the validated raw Y and T cookie strings with the token separator.
        return yCookie + Constants.TOK_SEPARATOR + tCookie;
    }

    /**
     * @return the Y and T cookie values formatted as Y=value and T=value
     *         joined by the token separator
     */
    private String getYTCookieValue() {
        // Keeps only the values of the stored cookies and drops their attributes. Example: "Y=abc;
        // path=/" and "T=def" give "Y=abc", the separator, then "T=def". When either cookie is
        // missing the result is empty, and the separator is added only when both values are
        // non-empty.
        StringBuilder formatedCookieStr = new StringBuilder();
        String fCookie = "";

        if (!Util.isEmpty(getYCookie()) && !Util.isEmpty(getTCookie())) {
            List<HttpCookie> cookieY = HttpCookie.parse(getYCookie());
            List<HttpCookie> cookieT = HttpCookie.parse(getTCookie());
            String y = cookieY.get(0).getValue();
            String t = cookieT.get(0).getValue();

            if (!Util.isEmpty(y)) {
                formatedCookieStr.append(YTOK).append(y);
                if (!Util.isEmpty(t)) {
                    formatedCookieStr.append(Constants.TOK_SEPARATOR);
                }
            }
            if (!Util.isEmpty(t)) {
                formatedCookieStr.append(TTOK).append(t);
            }

            fCookie = formatedCookieStr.toString();
        }
        return fCookie;
    }

    /**
     * @return cookie expired time.
     */
    @Override
    public long getCookieExpiredTime() {
        String expiry = getCachedAccountData(Constants.KEY_T_COOKIE_EXPIRE);
        // Empty means 0, and a non-numeric stored value makes parseLong throw
        // NumberFormatException.
        return Util.isEmpty(expiry) ? 0 : Long.parseLong(expiry);
    }

    @Override
    public String getGUID() {
        return getCachedAccountData("guid");
    }

    /**
     * The FirstName of Account.
     */
    @Override
    public String getFirstName() {
        return getCachedAccountData("first_name");
    }

    /**
     * The lastName of Account.
     */
    @Override
    public String getLastName() {
        return getCachedAccountData("last_name");
    }

    /**
     * The nickname of Account.
     */
    @Override
    public String getNickname() {
        return getCachedAccountData("nickname");
    }

    /**
     * @return date of registration of his account, null if unknown
     */
    @Override
    public Date getDateOfRegistration() {
        Date date = null;
        // Parsed with the shared accounts date format. A parse failure is logged and returns null.
        String memberSince = getCachedAccountData("member_since");
        if (!Util.isEmpty(memberSince)) {
            try {
                date = AccountUtils.getAccountsDateFormat().parse(memberSince);
            } catch (ParseException e) {
                Log.e(TAG, "Error when parsing date Of registration" +
                        "(memberSince field in profile).", e);
            }
        }
        return date;
    }

    void setDateOfRegistration(Long epochTime) {
        // The input is in seconds and is scaled to milliseconds. Example: 86400 gives a Date
        // 86400000 ms after the epoch. Zero stores nothing, and a null Long throws when unboxed.
        if (epochTime != 0) {
            // epoch time is in seconds, convert to date
            // object
            Date registrationDate = new Date(epochTime * 1000);

            String memberSince = AccountUtils.getAccountsDateFormat().format(registrationDate);
            updateAccountData(mAccount, "member_since", memberSince);
        }
    }

    void updateGUID(String guid) {
        updateAccountData(mAccount, "guid", guid);
    }

    /**
     * @return return the URL of the image user uses for his profile
     */
    @Override
    public String getImageUri() {
        // Set by reloadUserProfile and by a successful profile image upload.
        return getCachedAccountData("img_uri");
    }

    /**
     * @return primary email of his account
     */
    @Override
    public String getPrimaryEmail() {
        return getCachedAccountData("pri_email");
    }

    /**
     * Used to reload the user's profile, retrieves only the stuffs that is
     * allowed to be cached.
     * 
     * @return true if user is able to refresh profile, false otherwise
     */
    @Override
    public boolean reloadUserProfile() {

        // A blocking profile request that runs only when both Y and T values are present and sends
        // them as the Cookie header. Fields are stored only when non-empty, so blanks in the
        // response never erase stored data. It returns true only when the response has a guid.
        boolean status = false;

        if (!Util.isEmpty(getYTCookieValue())) {
            TelemetrySession telemetrySession = TelemetrySession.getInstance(mAppContext);
            telemetrySession.beginTimedEvent("asdk_get_user_profile_ms");
            String url = mAppContext.getString(R.string.PROFILE_URL);
            // Locale.US keeps the formatted query the same whatever the device locale.
            String query = AccountManager.serverUri(Constants.PROFILE_INFO_REQUEST_HOST) + String.format(Locale.US, url, PROFILE_QUERY);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", getYTCookieValue());

            try {
                String responseString = getAccountManager().getAccountNetworkAPI().executeGet(query,
                        headers);
                if (!Util.isEmpty(responseString)) {
                    GoodProfileResponse profileResponse = new GoodProfileResponse(
                            responseString);
                    // A response without a guid stores nothing and leaves the result false.
                    if (!Util.isEmpty(profileResponse.getGuid())) {

                        // Dont set guid as empty since it is the only link
                        // between account
                        updateAccountData(mAccount, "guid", profileResponse.getGuid());

                        if (!Util.isEmpty(profileResponse.getFirstName())) {
                            updateAccountData(mAccount, "first_name",
                                    profileResponse.getFirstName());
                        }
                        if (!Util.isEmpty(profileResponse.getLastName())) {
                            updateAccountData(mAccount, "last_name",
                                    profileResponse.getLastName());
                        }
                        if (!Util.isEmpty(profileResponse.getNickname())) {
                            updateAccountData(mAccount, "nickname",
                                    profileResponse.getNickname());
                        }
                        if (!Util.isEmpty(profileResponse.getImageUri())) {
                            updateAccountData(mAccount, "img_uri",
                                    profileResponse.getImageUri());
                        }
                        if (!Util.isEmpty(profileResponse.getPrimaryEmail())) {
                            updateAccountData(mAccount, "pri_email",
                                    profileResponse.getPrimaryEmail());
                        }
                        if (!Util.isEmpty(profileResponse.getMemberSince())) {
                            updateAccountData(mAccount, "member_since",
                                    profileResponse.getMemberSince());
                        }

                        status = true;
                        // notify listeners that the account was updated
                        getAccountManager().getCallbackManager().notify(0);
                    }
                }
            } catch (HttpConnectionException | JSONException e) {
                Log.e(TAG, "Error getting profile.", e);
            } finally {

                telemetrySession.endTimedEvent("asdk_get_user_profile_ms");
            }
        }

        return status;
    }

    /**
     * @param bitmap
     * @param imageListener
     * @return the started upload task
     */
    UploadProfileImageTask updateProfileImage(Bitmap bitmap,
            final IUpdateProfileImageListener imageListener) {

        // Wraps the caller's listener so the new image uri is stored before the caller hears of
        // the success.
        IUpdateProfileImageListener localListener = new IUpdateProfileImageListener() {

            @Override
            public void onSuccess(String uri) {
                updateAccountData(mAccount, "img_uri", uri);
                if (imageListener != null) {
                    imageListener.onSuccess(uri);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (imageListener != null) {
                    imageListener.onFailure(errorCode, errorMessage);
                }
            }
        };

        // The task comes from a protected factory so a subclass can supply its own; it runs on the
        // shared thread pool and is returned so the caller can keep track of it.
        UploadProfileImageTask task = createUploadProfileImageTask(bitmap);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localListener);
        return task;
    }

    protected UploadProfileImageTask createUploadProfileImageTask(Bitmap bitmap) {
        return new UploadProfileImageTask(mAppContext, this, bitmap,
                getAccountManager().getAccountNetworkAPI());
    }

    AccountLoginHelper getAccountLoginHelper() {
        return getAccountLoginMgr();
    }

    /**
     * Replaces the lazily created helper; later logins and refreshes use the new one.
     */
    void setAccountLoginHelper(AccountLoginHelper accountLoginHelper) {
        mAccountLoginMgr = accountLoginHelper;
    }

    /**
     * Disables the account if it is enabled, then signs it out through the manager and records an
     * expiration event.
     */
    private void handleTokenExpired() {
        if (isEnabled()) {
            // disable account if previous state is enabled
            toggleEnabled();
        }
        getAccountManager().signOut(this.getYID(), false, 2);

        AccountUtils.logEvent("asdk_token_expiration", false, null);
    }

    /**
     * Re-fetch cookies in background thread; Also re-fetch user profile
     */
    @Override
    public void refreshCookies(final IAccountCookieExpiredListener client) {
        final TelemetrySession telemetrySession = TelemetrySession.getInstance(mAppContext);
        telemetrySession.start("asdk_refresh_credentials");
        telemetrySession.beginTimedEvent("asdk_notify_ms");
        // Each call starts a new thread. The listener is called on that thread, not the main
        // thread, which is why fetchScrumb posts its results to the UI thread.
        new Thread() {
            public void run() {

                telemetrySession.endTimedEvent("asdk_notify_ms");
                AccountUtils.logEvent("asdk_cookie_refresh", false, null);

                int errorCode = refreshCookiesCore();
                if (errorCode == 0) {
                    if (client != null) {
                        client.onSuccess(getUserName());
                    }
                } else {

                    if (client != null) {
                        client.onFailure(errorCode, getUserName());
                    }
                }
            }
        }.start();

    }

    /**
     * Re-fetch cookies in BLOCKING fashion. Completely BLOCKING.
     */
    @Override
    public boolean refreshCookies() {
        boolean success;
        TelemetrySession telemetrySession = TelemetrySession.getInstance(mAppContext);
        telemetrySession.start("asdk_refresh_credentials");
        // Runs on the calling thread and blocks it through the credential fetch and the profile
        // reload.
        int errorCode = refreshCookiesCore();
        telemetrySession.finish();
        success = errorCode == 0 ? true : false;
        return success;
    }

    /**
     * 
     * @return error code, 0 if no error. Non-zero if error occurs.
     */
    protected int refreshCookiesCore() {
        // Returns 0 on success, 2999 when there is no stored token, 100 when the fetch returns
        // null, and otherwise the exception's code or the server result. Each non-zero code is
        // added to telemetry. Only code 200 from the exception triggers handleTokenExpired.
        int errorCode = 0;
        TelemetrySession telemetrySession = TelemetrySession.getInstance(mAppContext);

        String token = getToken();
        if (Util.isEmpty(token)) {
            // impossible protection
            errorCode = 2999;
            telemetrySession.addCustomParams("asdk_error_code",
                    String.valueOf(errorCode));
        } else {
            CredentialsResponse credentialsResponse = null;
            try {

                CredentialsRequest request = CredentialsRequest.createWithToken(token);
                // A scrumb is always requested here, so a refresh can supply one even when login
                // did not.
                request.setFetchScrumb();
                credentialsResponse = getAccountLoginMgr().fetchCredentials(request);

            } catch (LoginErrorException e) {
                if (e.getErrorCode() == 200) {
                    handleTokenExpired();
                }

                errorCode = e.getErrorCode();

                telemetrySession.addCustomParams("asdk_error_code",
                        String.valueOf(errorCode));
                // Returns at once, skipping the cookie update and the profile reload.
                return errorCode;

            }
            // networking connection error
            if (credentialsResponse == null) {
                // impossible protection
                errorCode = 100;
                telemetrySession.addCustomParams("asdk_error_code",
                        String.valueOf(errorCode));
            } else {
                errorCode = credentialsResponse.getResult();

                if (errorCode != 0) {
                    telemetrySession.addCustomParams("asdk_error_code",
                            String.valueOf(errorCode));
                } else {


                    // Cookies must be stored first, because reloadUserProfile builds its Cookie
                    // header from the stored Y and T values.
                    updateCookiesAndCrumb(credentialsResponse);

                    reloadUserProfile();

                    // refresh for scrumb
                    String scrumb = credentialsResponse.getStcScrumb();
                    if (!Util.isEmpty(scrumb)) {
                        mSTCscrumb = scrumb;
                    }
                    // When the cookie is updated, update the cookie in the
                    // cookie jar as well.
                    getAccountManager().setYTCookiesInCookieJar(TRACKING_RENEW_Y_T_COOKIES,
                            getAccountName(), this);

                }
            }

        }
        return errorCode;
    }

    /**
     * @return the underlying android account
     */
    public android.accounts.Account getAccount() {
        return mAccount;
    }

    /**
     * Fetches scrumb from server.
     * 
     * Refreshes the cookies first; on success reports the scrumb value, or falls back to
     * password authentication if no scrumb was returned. On failure reports the error code
     * with "Invalid Token".
     * 
     * @param iAccountFetchScrumbCallback
     */
    @Override
    public void fetchScrumb(final IAccountFetchScrumbListener iAccountFetchScrumbCallback) {
        // This failure is reported directly on the calling thread; the later outcomes are posted
        // to the main thread.
        if (!AccountUtils.isNetworkAvailable(mAppContext)) {
            iAccountFetchScrumbCallback.onFailure(3, "Network not available");
            return;
        }
        TelemetrySession.getInstance(mAppContext).start("asdk_fetch_scrumb");

        this.refreshCookies(new IAccountCookieExpiredListener() {

            @Override
            public void onSuccess(String yid) {
                // Reads the scrumb that refreshCookiesCore has just stored in memory.
                final String scrumb = getScrumb();
                if (!Util.isEmpty(scrumb) && iAccountFetchScrumbCallback != null) {
                    // Posted because refreshCookies calls back on its background thread.
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            iAccountFetchScrumbCallback.onSuccess(scrumb);
                        }
                    });
                } else {
                    // no scrumb returned, fetch it using password
                    // authentication if required
                    getAccountManager().fetchScrumbWithPasswordAuthenticationIfRequired(getUserName(),
                            iAccountFetchScrumbCallback);
                }
            }

            @Override
            public void onFailure(final int errorCode, String yid) {
                if (iAccountFetchScrumbCallback != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            iAccountFetchScrumbCallback.onFailure(errorCode, "Invalid Token");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the authorization screen for this account.
     * 
     * @param activity
     */
    @Override
    public void displayAuthorizationActivity(Activity activity) {
        TelemetrySession.getInstance(mAppContext).start("asdk_authorization_screen");

        // Only the yid is passed, so the started activity has to look the account up itself.
        Intent intent = new Intent(mAppContext, AuthorizationActivity.class);
        intent.putExtra("yid", getYID());
        activity.startActivity(intent);
    }

    void updateAccountTraps(AccountTraps traps) {
        List<AccountTraps.Trap> trapList = traps.getTraps();
        // An empty or missing trap list clears the stored traps, but the next check time is still
        // written. getNextCheckTimestamp must not be null here.
        if (trapList == null || trapList.isEmpty()) {
            clearAccountTraps();
        } else {
            updateAccountData(mAccount, "v2_tr", traps.toString());
        }
        setNextCheckTimeForTraps(traps.getNextCheckTimestamp().getTime());
    }

    public void setNextCheckTimeForTraps(long time){
        updateAccountData(mAccount, "v2_tr_ts", String.valueOf(time));
    }

    boolean needToCheckForTraps() {
        boolean needCheck = true;
        // A check is due when no time is stored or the stored millisecond time has passed.
        // Example: a value of now plus 60000 means no check for the next minute. A non-numeric
        // value makes Long.valueOf throw.
        String nextTs = getCachedAccountData("v2_tr_ts");
        if (!Util.isEmpty(nextTs)) {
            long ts = Long.valueOf(nextTs);
            if (System.currentTimeMillis() <= ts) {
                needCheck = false;
            }
        }
        return needCheck;
    }

    public AccountTraps getAccountTraps() {
        AccountTraps accountTraps = null;
        String traps = getCachedAccountData("v2_tr");
        if (!Util.isEmpty(traps)) {
            try {
                // Unparseable stored traps are erased, so later reads skip the parse; this call
                // returns null.
                accountTraps = AccountTraps.fromJSONString(traps);
            } catch (JSONException e) {
                clearAccountTraps();
            }
        }
        return accountTraps;
    }

    public boolean areAccountTrapsPresent(){
        return !Util.isEmpty(getCachedAccountData("v2_tr"));
    }

    public void clearAccountTraps() {
        updateAccountData(mAccount, "v2_tr", null);
    }


    void runOnUIThread(Runnable runnable) {
        // Each call makes a new Handler on the main looper, so the runnable runs later on the main
        // thread, never inline.
        Handler handler = new Handler(mAppContext.getMainLooper());
        handler.post(runnable);
    }
}
