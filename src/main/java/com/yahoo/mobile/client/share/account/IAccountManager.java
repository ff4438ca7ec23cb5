package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;
import java.util.Set;

/**
 * IAccountManager
 *
 * IAccountManager encapsulates account related functions.
 *
 */
public interface IAccountManager {

    /**
     * Create a new account
     *
     * @param activity
     */
    public void signUp(Activity activity);

    /**
     * Sign in using parameter for targeted account
     *
     * @param activity base activity calling into login api
     * @param spId service provider id
     * @param scopes desired scopes for the access token for purpose of authentication
     * @param acquireTokenCallback the callback for acquiring access token
     */
    public void signIn(Activity activity, String spId, Collection<String> scopes,
                                       IAccountLoginListener acquireTokenCallback);

    /**
     * Sign in using parameter for targeted account
     *
     * @param activity
     * @param superUsername
     */
    public void signIn(Activity activity, String superUsername);

    /**
     * Start Add Account activity flow to fully register an account
     *
     * @param activity
     */
    @Deprecated public void startFullRegistration(Activity activity);

    /**
     * Add communication channel for existing account calling this api
     *
     * @param activity
     * @param YID
     * @param commChannelType - {@link #COMM_CHANNEL_TYPE_PHONE}
     * @param selectionDialog - if true, show a list of previously selected accounts
     */
    @Deprecated public void addCommChannel(Activity activity, String YID,
            int commChannelType, boolean selectionDialog);

    /**
     * Sign in with email.
     * @param emailAddress
     * @param listener
     */
    @Deprecated public void signInWithEmail(String emailAddress, IAccountLoginListener listener);

    /**
     * Returns YID of the currently active account for the app or null if not available.
     *
     * @return String yid
     */
    public String getCurrentActiveAccount();

    /**
     * Set the currently active account
     *
     * @param yid
     */
    public void setCurrentActiveAccount(String yid);

    /**
     * getAllAccounts() will return all the available accounts on device
     *
     * @return A set of IAccount objects
     */
    public Set<IAccount> getAllAccounts();

    /**
     * getAllEnabledAccounts() will return all the enabled accounts on device
     *
     * @return A set of IAccount objects
     */
    public Set<IAccount> getAllEnabledAccounts();

    /**
     * get a remote account associated with user name
     *
     * @param username can be guid or yid
     * @return IAccount object or null if not found
     */
    public IAccount getAccountSynchronized(String username) throws IllegalArgumentException;
    /**
     * Overload of the lookup above that also takes a password. It declares the same
     * IllegalArgumentException as the single-argument form.
     */
    public IAccount getAccountSynchronized(String username, String password) throws IllegalArgumentException;

    /**
     * getAllAccountsName will return the user name (YID/GUID, whichever is present)
     * of all accounts available on device
     *
     * @return A set of user names
     */
    public Set<String> getAllAccountsName();

    /**
     * Return account names known to the app.
     *
     * @return Set of names
     */
    public Set<String> getAppActiveAccounts();

    /**
     * getAccountCount will return total number of accounts available on device
     *
     * @return count
     */
    public int getAccountCount();

    /**
     * Retrieve Intent for launching TRAPS Activity.
     *
     * @param senId Sender ID required for TRAPS.
     * @return Intent for Starting TRAPS Screen
     */
    public Intent getTrapsIntent(String senId);

    /**
     * Notifies of possible cookie expiration
     *
     * @param listener
     */
    public void setCookieExpiredListener(IAccountCookieExpiredListener listener);

    /**
     * Returns whether app lock is enabled
     *
     */
    boolean isAppLockEnabled();

    /**
     * signIn(...) with listener will force to execute implicit SignIn flow and notify via listener.
     *
     * @param listener
     */
    void signIn(IAccountImplicitLoginListener listener);

    // Result codes for Account Login
    public static final int LOGIN_FAILED_IMPLICIT_LOGGEDIN_ERROR = 1;
    /**
     * Login result codes share one int space with RESULT_SUCCESS (0), LOGIN_GENERAL_ERROR (100)
     * and LOGIN_TOKEN_EXPIRE_ERROR (200). A new code must not reuse any of these values.
     */
    public static final int LOGIN_FAILED_NETWORK_ISSUE = 2;
    public static final int LOGIN_FAILED_NETWORK_UNAVAILABLE = 3;
    public static final int LOGIN_FAILED_AIRPLANE_MODE = 4;

    /**
     * 1261 and 1260 are declared out of numeric order and far above the other login codes. Check
     * for collisions by value, not by position in this list.
     */
    public static final int LOGIN_ACCT_FLAGGED_FOR_MIGRATION = 1261;
    public static final int LOGIN_ACCT_LIMITED_CAPABILITIES = 1260;
    public static final int LOGIN_GENERAL_ERROR = 100;
    public static final int LOGIN_TOKEN_EXPIRE_ERROR = 200;

    /**
     * 0 means login success, and COMM_CHANNEL_STATUS_SUCCESS is also 0. A bare int cannot tell the
     * two kinds of result apart; the caller has to know which one it holds.
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * These are keys for details attached to a login error. Renaming a constant is harmless, but
     * changing its string breaks readers that look up the literal value.
     */
    public static final String KEY_ERROR_USERNAME = "user_name";
    public static final String KEY_ERROR_URL = "url";

    // Constants used to add comm channel
    public static final int COMM_CHANNEL_TYPE_PHONE = 1;

    /**
     * Keys paired with COMM_CHANNEL_TYPE_PHONE and the COMM_CHANNEL_STATUS_* values below.
     */
    public static final String KEY_COMM_CHANNEL_TYPE = "COMM_CHANNEL_TYPE";
    public static final String KEY_COMM_CHANNEL_STATUS = "COMM_CHANNEL_STATUS";
    public static final int COMM_CHANNEL_STATUS_SUCCESS = 0;
    public static final int COMM_CHANNEL_STATUS_FAILURE = 1;
    public static final int COMM_CHANNEL_STATUS_USER_LOGGED_OUT = 2;
    /**
     * -1 is the only negative status. A failure test such as status > 0 would miss it.
     */
    public static final int COMM_CHANNEL_STATUS_INVALID_ACCOUNT = -1;

    /** Request codes for activities launched by AccountManager. */
    public static final int ACTIVITY_REQUEST_CODE_LOGIN = 921;
    /**
     * Request codes 921 to 923 are consecutive. Activities the app starts itself should use codes
     * outside this range so their results are not confused with these.
     */
    public static final int ACTIVITY_REQUEST_CODE_SIGNUP = 922;
    public static final int ACTIVITY_REQUEST_CODE_ADD_COMM_CHANNEL = 923;
}
