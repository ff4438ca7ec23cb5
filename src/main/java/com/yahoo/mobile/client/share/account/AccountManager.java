/*
 * Central account manager for an Android app, built once per process from the application context.
 * It caches one Account object per yid in mAccountsCache and lists accounts through the platform
 * account manager. It keeps the shared B, F and FS cookies: B through YidCookieProxy, F and FS in
 * private shared preferences, traded with other apps by ordered broadcast. The Y/T cookies of one
 * tracked account are pushed into the tracking cookie jar. Sign-in, zero-tap auto-login, sign-out,
 * push and registration flows go to activities or to listeners posted on the main thread. During
 * construction, initialize asks other apps for missing F/FS cookies and closes two condition
 * variables, and zero-tap logins block on them until the replies arrive.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.webkit.CookieManager;

import com.yahoo.comet.client.CometClient;
import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.NotificationType;
import com.yahoo.push.session.identity.YahooCookieAccount;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;
import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.controller.AccountFilter;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.DeviceIdGenerator;
import com.yahoo.mobile.client.share.account.controller.TelemetrySession;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;
import com.yahoo.mobile.client.share.account.controller.activity.CommChannelActivity;
import com.yahoo.mobile.client.share.account.controller.activity.PendingNotificationHandler;
import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.SignUpIntentBuilder;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;
import com.yahoo.platform.mobile.crt.service.push.PushResult;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushServiceConfig;
import com.yahoo.platform.mobile.crt.service.push.PushServiceFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Besides the public account API, it implements SecurityManager.SecurityPersistence, whose save
 * and restore methods below write or read one protection flag across every stored account.
 */
public class AccountManager implements IAccountManager, SecurityManager.SecurityPersistence {
    /**
     * Separates yids in the zero-tap exclusion list kept under the "zt" preference, so a stored
     * value looks like "a;b".
     */
    private static final char ACCOUNT_ID_SPLITTER = ';';
    public static final String YAHOO_DOMAIN = "yahoo.com";
    public static final String YAHOO_LOGIN_DOMAIN = "https://login.yahoo.com";
    public static final String DUMMY_YT_COOKIE = "dummyCookie";
    /**
     * These prefixes are put in front of raw values before HttpCookie.parse; for example,
     * getFCookie parses "F=" plus the stored string to recover the value.
     */
    public static final String YTOK = "Y=";
    public static final String TTOK = "T=";
    public static final String SSLTOK = "SSL=";
    public static final String FTOK = "F=";
    public static final String FSTOK = "FS=";
    public static final String BTOK = "B=";
    public static final String KEY_LAST_ACTIVE_USER = "username";
    public static final String KEY_LAST_ACTIVE_USER_EXPIRE = "expire";
    private static final String TAG = "AccountManager";
    public static final String KEY_FIRST_LAUNCH = "first_launch";
    public static final String KEY_NOTIFY_LISTENER = "notify_listener";
    public static final String EVENT_TYPE_MEMBERSHIP = "membership";
    public static final String TOPIC_AUTH = "auth";

    /**
     * Type codes passed to Account.isProtected and setProtected by setResourceProtected and
     * restoreResourceProtected.
     */
    private static final int ACCOUNT = 0; // setting for account protection
    private static final int APP = 1; // setting for app protection

    /**
     * Modes for setYTCookiesInCookieJar: NEW makes the yid the tracked account and writes its
     * cookies; RENEW writes only if the yid is already tracked; NO clears the jar only if the yid
     * is tracked.
     */
    public static final int TRACKING_NEW_Y_T_COOKIES = 0;
    public static final int TRACKING_RENEW_Y_T_COOKIES = 1;
    public static final int TRACKING_NO_Y_T_COOKIES = 2;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before the
     * assignment is visible to other threads.
     */
    private static volatile AccountManager sInstance;

    private Context mAppContext;
    private final String mAppId;
    private final String mAppVer;
    private final String mSrcId;
    private final String mSrcVer;
    private boolean mMandatorySignIn;
    private boolean mSingleUser;

    private android.accounts.AccountManager mAndroidAccMgr;
    private AccountCacheMap mAccountsCache;
    private IAccountCookieExpiredListener mAccountCookieExpiredListener;
    /**
     * Maps a username to the AccountLoginTask started for it by tryAutoLogin.
     * clearLoginTaskForAccount removes entries. Writes come from the runnable that tryAutoLogin
     * runs on the UI thread.
     */
    private Map<String, AccountLoginTask> mZeroTapAccountMap;
    /**
     * Both variables start open. updateCookie closes one while it waits for another app's reply,
     * and every zero-tap login blocks on both before it proceeds.
     */
    private ConditionVariable mFCookieCV;
    private ConditionVariable mFSCookieCV;
    private IAccountLoginListener mListener;
    /**
     * Yid whose Y/T cookies are in the cookie jar now. RENEW and NO updates only act when their
     * yid equals this value.
     */
    private String mCurrentTrackingAccount;
    private AppLifecycleHandler mAppLifecycleHandler;
    private AccountExperimentsManager mAccountExperimentsManager;
    private AccountNetworkAPI mAccountNetworkAPI;
    private TrapsManager mTrapsManager;
    private OkHttpClient mHttpClient;
    private YidCookieProxy mYidCookieProxy;
    private CallbackManager mCallbackManager;
    private SecurityManager mSecurityManager;
    private ImageLoader mImageLoader;
    private PushManager mPushManager;
    /**
     * Host names worked out on first use from the environment preference. They live until
     * resetInstance clears them.
     */
    private static String EDIT_SERVER_SINGLETON = null;
    private static String LOGIN_SERVER_SINGLETON = null;
    private static String FALLBACK_SERVER_SINGLETON = null;
    /**
     * True from the moment fetchScrumbWithPasswordAuthenticationIfRequired launches the sign-in
     * screen until its callback reports success or failure.
     */
    private static boolean sNeedScrumb = false;

    /**
     * Each lazily built object has its own lock, so building one never waits on another.
     * getAccountNetworkAPI takes lockAccountNetworkAPI and then, through getAccountHttpClient,
     * lockOkHttpClient, always in that order.
     */
    private final Object lockOkHttpClient = new Object();
    private final Object lockAccountNetworkAPI = new Object();
    private final Object lockAccountExperimentManager = new Object();

    /**
     * Runs only through getInstance, with the application context. It times the setup in a
     * telemetry session, reads its configuration, builds its helpers, runs initialize, and then
     * records a logged-in or logged-out state.
     */
    private AccountManager(Context context) {
        TelemetrySession telemetrySession = TelemetrySession.getInstance(context);
        telemetrySession.start("asdk_cold_startup");
        telemetrySession.beginTimedEvent("asdk_setup_ms");
        Constants.init(context);
        mAppContext = context;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        // A non-empty app id stored under the preference key overrides the resource value. A
        // stored empty string falls back to the resource, so mAppId is never taken from an empty
        // stored value.
        String appId = prefs.getString(mAppContext.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_APP_ID_LOGIN),
                mAppContext.getString(R.string.APP_ID_LOGIN));
        if (!Util.isEmpty(appId)) {
            mAppId = appId;
        } else {
            mAppId = mAppContext.getString(R.string.APP_ID_LOGIN);
        }
        mAppVer = AccountUtils.getAppVersion(context);

        mSrcId = mAppContext.getString(R.string.ACCOUNT_SDK_NAME);
        mSrcVer = "9.1.0";

        mMandatorySignIn = mAppContext.getResources().getBoolean(R.bool.ENABLE_MANDATORY_SIGNIN);
        mSingleUser = mAppContext.getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);

        mAndroidAccMgr = android.accounts.AccountManager.get(mAppContext);
        mAccountsCache = new AccountCacheMap();

        mZeroTapAccountMap = new HashMap<>();

        // Created open, so a login does not wait unless initialize or a later updateCookie call
        // has a cookie request pending.
        mFCookieCV = new ConditionVariable(true);
        mFSCookieCV = new ConditionVariable(true);

        mYidCookieProxy = new YidCookieProxy();
        mCallbackManager = new CallbackManager();

        UIUtils.initNotificationChannel(mAppContext);
        CometClient.init(mAppContext, CometLog.LogLevel.ERROR);

        // Must come after the fields above are set: initialize uses mAndroidAccMgr, both condition
        // variables, mCallbackManager's sibling helpers and the application context cast.
        initialize();

        // Published here, inside the constructor, so any getInstance call reached from the code
        // below returns this object instead of starting a second construction on the same thread.
        sInstance = this;
        telemetrySession.endTimedEvent("asdk_setup_ms");
        // getCurrentActiveAccount returns null when no stored active account still exists on the
        // device, so this branch runs only for a live account.
        String curAccount = getCurrentActiveAccount();
        if (!Util.isEmpty(curAccount)) {
            IAccount curAcc = getAccountSynchronized(curAccount);
            long expire = curAcc.getCookieExpiredTime();
            telemetrySession.addCustomParams("asdk_state",
                    "logged_in");
            telemetrySession.finish();
            long curTime = System.currentTimeMillis();
            // Expiry is compared in epoch milliseconds. For example, an expiry of 1000 checked at
            // time 2000 starts a cookie refresh, while at time 900 nothing happens.
            if (curTime >= expire) {
                // expired cookies, refresh them
                curAcc.refreshCookies(mAccountCookieExpiredListener);
            }
        } else {
            // Logged-out path: when sign-in is mandatory or prefetch is forced by resource, the
            // sign-in page is requested on its own thread so the network call never runs on the
            // caller's thread.
            boolean isPrefetchSignInEnable = mAppContext.getResources().getBoolean(
                    R.bool.FORCE_SIGNIN_PREFETCH);
            if(mMandatorySignIn || isPrefetchSignInEnable) {
                final Thread prefetchSignInThread = new Thread(new Runnable() {
                    public void run() {
                        prefetchSignInPage();
                    }
                });
                // Highest thread priority, so the prefetch competes well with other startup work.
                prefetchSignInThread.setPriority(Thread.MAX_PRIORITY);
                prefetchSignInThread.start();
            }
            telemetrySession.addCustomParams("asdk_state",
                    "logged_out");
            telemetrySession.finish();
        }
    }

    /**
     * Lazily computes and caches the edit host. It is not synchronized, so two first callers may
     * each compute it; both read the same preference.
     */
    public static String EDIT_SERVER(Context context) {
        if (EDIT_SERVER_SINGLETON == null) {
            EDIT_SERVER_SINGLETON = initEditServer(context);
        }
        return EDIT_SERVER_SINGLETON;
    }

    /**
     * Base of an account server URL: https with the given host, or the base URL in the
     * "account.server_url" system property (scheme://host:port), which points every account server
     * at one local server.
     */
    public static Uri.Builder serverUri(String host) {
        return Uri.parse(System.getProperty(Constants.SERVER_URL_PROPERTY, "https://" + host)).buildUpon();
    }

    /**
     * Get the login server hostname for the configured environment.
     */
    public static String LOGIN_SERVER(Context context) {
        // Cached after the first call, so a changed environment preference takes effect only after
        // resetInstance.
        if (LOGIN_SERVER_SINGLETON == null) {
            LOGIN_SERVER_SINGLETON = initLoginServer(context);
        }
        return LOGIN_SERVER_SINGLETON;
    }

    public static String FALLBACK_SERVER(Context context) {
        if (FALLBACK_SERVER_SINGLETON == null) {
            FALLBACK_SERVER_SINGLETON = initFallbackServer(context);
        }
        return FALLBACK_SERVER_SINGLETON;
    }

    /**
     * Maps the environment name stored in default preferences, or the resource default, to a login
     * host. Empty or unknown names give the production host; for example, "gamma" gives the
     * gamma-prefixed host.
     */
    private static String initLoginServer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String loginServer = prefs
                .getString(context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
                        context.getString(R.string.LOGIN_ENVIRONMENT));
        // The edit and fallback mappings below read the same preference key, so one stored
        // environment switches all three hosts together.
        if (Util.isEmpty(loginServer)) {
            loginServer = "login.yahoo.com";
        } else if ("alpha".equals(loginServer)) {
            loginServer = "alpha.login.yahoo.com";
        } else if ("bvt".equals(loginServer)) {
            loginServer = "bvt.login.yahoo.com";
        } else if ("bvt6".equals(loginServer)) {
            loginServer = "bvt6.login.yahoo.com";
        } else if ("beta".equals(loginServer)) {
            loginServer = "beta.login.yahoo.com";
        } else if ("gamma".equals(loginServer)) {
            loginServer = "gamma.login.yahoo.com";
        } else if ("test".equals(loginServer)) {
            loginServer = "test-server.example";
        } else {
            loginServer = "login.yahoo.com";
        }

        return loginServer;
    }

    /**
     * Unlike the login mapping, there is no "bvt6" case here, so "bvt6" gives the default edit
     * host.
     */
    private static String initEditServer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String editServer = prefs
                .getString(context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
                        context.getString(R.string.LOGIN_ENVIRONMENT));
        if (Util.isEmpty(editServer)) {
            editServer = "edit.yahoo.com";
        } else if ("alpha".equals(editServer)) {
            editServer = "alpha.edit.yahoo.com";
        } else if ("bvt".equals(editServer)) {
            editServer = "bvt.edit.yahoo.com";
        } else if ("beta".equals(editServer)) {
            editServer = "beta.edit.yahoo.com";
        } else if ("gamma".equals(editServer)) {
            editServer = "gamma.edit.yahoo.com";
        } else if ("test".equals(editServer)) {
            editServer = "test-server.example";
        } else {
            editServer = "edit.yahoo.com";
        }

        return editServer;
    }

    /**
     * Only the default comes from a different resource. There is no "alpha" case, so "alpha" gives
     * the default fallback host.
     */
    private static String initFallbackServer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String fbServer = prefs
                .getString(context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
                        context.getString(R.string.FALLBACK_ENVIRONMENT));
        if (Util.isEmpty(fbServer)) {
            fbServer = "fb.member.yahoo.com";
        } else if ("bvt".equals(fbServer)) {
            fbServer = "bvt.fb.member.yahoo.com";
        } else if ("bvt6".equals(fbServer)) {
            fbServer = "bvt6.fb.member.yahoo.com";
        } else if ("beta".equals(fbServer)) {
            fbServer = "beta.fb.member.yahoo.com";
        } else if ("gamma".equals(fbServer)) {
            fbServer = "gamma.fb.member.yahoo.com";
        } else if ("test".equals(fbServer)) {
            fbServer = "test-server.example";
        } else {
            fbServer = "fb.member.yahoo.com";
        }

        return fbServer;
    }

    public static String getLoginUrl(Context context) {
        // The Uri's string form is concatenated with the path resource, so that path must begin
        // with the separator it needs.
        return serverUri(LOGIN_SERVER(context)) + context.getString(R.string.ACCOUNT_WEBLOGIN_URL);
    }

    /**
     * Read by the sign-in screen side to learn that a scrumb fetch is pending.
     */
    public static boolean needScrumb() {
        return sNeedScrumb;
    }

    /**
     * Null context is rejected before locking. The application context is stored, so the singleton
     * never keeps a reference to the activity that was passed in.
     */
    public static IAccountManager getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The next getInstance builds a new manager, and the next host lookups reread the environment
     * preference. sNeedScrumb is not touched.
     */
    public static synchronized void resetInstance() {
        sInstance = null;
        LOGIN_SERVER_SINGLETON = null;
        EDIT_SERVER_SINGLETON = null;
        FALLBACK_SERVER_SINGLETON = null;
    }

    /**
     * Empty yid is checked before empty app id, and each message tells null apart from empty.
     */
    private static void validateUsernameAndAppID(String yid, String appId)
            throws IllegalArgumentException {
        // Make sure the username and the app id are valid
        if (Util.isEmpty(yid)) {
            final String detailedMsg = yid == null ? "Username cannot be null"
                    : "Username cannot be empty";
            throw new IllegalArgumentException(detailedMsg);
        } else if (Util.isEmpty(appId)) {
            final String detailedMsg = appId == null ? "APP ID cannot be null"
                    : "APP ID cannot be empty";
            throw new IllegalArgumentException(detailedMsg);
        }
    }

    private static String getYidFromEmailId(String emailId) {
        String yidFromEmailId = null;
        if (emailId != null && emailId.contains("@yahoo.")) {
            String[] yidParts = emailId.split("@yahoo.");
            yidFromEmailId = yidParts[0];
        }

        return yidFromEmailId;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    void setYidCookieProxy(YidCookieProxy iYidCookieProxy) {
        this.mYidCookieProxy = iYidCookieProxy;
    }

    /**
     * Built on first use under its own lock, with the application context.
     */
    public AccountExperimentsManager getAccountExperimentsManager() {
        if (mAccountExperimentsManager == null) {
            synchronized (lockAccountExperimentManager) {
                if (mAccountExperimentsManager == null) {
                    mAccountExperimentsManager = new AccountExperimentsManager(mAppContext);
                }
            }
        }
        return mAccountExperimentsManager;
    }

    /**
     * Built on first use. Building it also builds the HTTP client and passes the source and app
     * identifiers read in the constructor.
     */
    public AccountNetworkAPI getAccountNetworkAPI() {
        if (mAccountNetworkAPI == null) {
            synchronized (lockAccountNetworkAPI) {
                if (mAccountNetworkAPI == null) {
                    mAccountNetworkAPI = new AccountNetworkAPI(mAppContext, getAccountHttpClient(),
                            mSrcId, mSrcVer, mAppId, mAppVer);
                }
            }
        }
        return mAccountNetworkAPI;
    }

    /**
     * Replaces the instance without taking the lock, so a later getAccountNetworkAPI returns the
     * replacement.
     */
    public void setAccountNetworkAPI(AccountNetworkAPI api) {
        mAccountNetworkAPI = api;
    }

    /**
     * Built on first use under lockOkHttpClient, so every caller shares one client and its disk
     * cache.
     */
    public OkHttpClient getAccountHttpClient() {
        if (mHttpClient == null) {
            synchronized (lockOkHttpClient) {
                if (mHttpClient == null) {
                    mHttpClient = createOkHttpClient(mAppContext);
                }
            }
        }
        return mHttpClient;
    }

    /**
     * Package-private so it can be overridden. The telemetry interceptor is added first, and the
     * response cache sits in the app cache directory with a byte size read from an integer
     * resource.
     */
    OkHttpClient createOkHttpClient(Context appContext) {
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(
            TelemetryLogInterceptor.create(appContext, TelemetryLog.getInstance(),
                0));
        long cacheSize = mAppContext.getResources().
                getInteger(R.integer.yahoo_account_okhttp_cache_size);
        okhttp3.Cache interceptorCache = new okhttp3.Cache(appContext.getCacheDir(), cacheSize);
        return YOkHttp.create(interceptors).newBuilder().cache(interceptorCache).build();
    }

    /**
     * With no push service, push stays off and mPushManager stays null, so the subscribe and
     * unsubscribe methods do nothing.
     */
    void setPushService(PushService pushService) {
        if (pushService == null) {
            Log.e(TAG, "setPushService(): Null push service - Unable to enable push for logged in users.");
        } else {
            mPushManager = new PushManager(mAppContext, pushService);
            watchNotificationsForLoggedInAccounts();
        }
    }

    /**
     * getAllAccounts returns null rather than an empty set when there are no accounts, hence the
     * null check. Only logged-in accounts are subscribed and registered.
     */
    void watchNotificationsForLoggedInAccounts() {
        Set<IAccount> accounts = getAllAccounts();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // Enable Push notifications for all the logged in users
        for (IAccount account : accounts) {
            if (account.isLoggedIn()) {
                subscribeAccountToPush((Account) account);
                // also register the logged in account with comet
                registerAccountToComet((Account) account);
            }
        }
        Log.i(TAG, "Push Enabled for all the logged in users");
    }

    public String getAppSrc() {
        return mAppId;
    }

    public String getAppVer() {
        return mAppVer;
    }

    public String getSrc() {
        return mSrcId;
    }

    public String getSrcVer() {
        return mSrcVer;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    public IAccountLoginListener getLoginListener() {
        return mListener;
    }

    public void resetLoginListener() {
        mListener = null;
    }

    public boolean isSingleUser() {
        return mSingleUser;
    }

    public AppLifecycleHandler getAppLifecyleHandler() {
        return mAppLifecycleHandler;
    }

    /**
     * Order matters: F/FS cookie requests go out first so their condition variables are closed
     * before any login, and the lifecycle handler must exist before setPushService, which reaches
     * registerAccountToComet and its foreground check.
     */
    private void initialize() {
        if (Util.isEmpty(getFCookie())) {
            updateCookie("fc", null);
        }
        if (Util.isEmpty(getFSCookie())) {
            updateCookie("fsc", null);
        }

        // On the app's first launch, the stored Y, T, SSL, expiry and combined cookies of every
        // account of this type are cleared. The accounts themselves stay.
        if (firstLaunchOfApp()) {
            // reset the stored cookies of all existing accounts
            final android.accounts.Account[] accounts = getAllAndroidAccounts();
            if (!Util.isEmpty(accounts)) {
                for (final android.accounts.Account account : accounts) {
                    mAndroidAccMgr.setUserData(account, Constants.KEY_Y_COOKIE, null);
                    mAndroidAccMgr.setUserData(account, Constants.KEY_T_COOKIE, null);
                    mAndroidAccMgr.setUserData(account, Constants.KEY_SSL_COOKIE, null);
                    mAndroidAccMgr.setUserData(account, Constants.KEY_T_COOKIE_EXPIRE, null);
                    mAndroidAccMgr.setUserData(account, Constants.KEY_ALL_COOKIES, null);
                }
            }
        }

        // Fetch missing credentials on a background thread
        FetchMissingCredentials fmc = new FetchMissingCredentials(this);
        // Missing credentials are fetched on a plain background thread, so the constructor does
        // not wait for them.
        Thread fmcThread = new Thread(fmc);
        fmcThread.start();

        mAppLifecycleHandler = new AppLifecycleHandler(new PendingNotificationHandler(this));
        ((Application)mAppContext).registerActivityLifecycleCallbacks(new AppLifecycleDetector(mAppLifecycleHandler));

        setPushService(PushServiceFactory.getPushService(mAppContext, PushServiceConfig.ServiceType.GCM));
    }

    @Override
    public boolean isAppLockEnabled() {
        return getSecurityManager().isAppProtected();
    }

    @Override
    public void saveAccountsProtected(boolean isAccountListProtect) {
        setResourceProtected(ACCOUNT, isAccountListProtect);
    }

    @Override
    public void saveAppProtected(boolean isAppProtected) {
        setResourceProtected(APP, isAppProtected);
    }

    /**
     * Writes only to accounts whose stored flag differs from the requested one. With no accounts
     * it does nothing.
     */
    private void setResourceProtected(int type, boolean isProtected) {
        Set<IAccount> accounts = getAllAccounts();
        if (Util.isEmpty(accounts)){
            return;
        }
        for (IAccount account : accounts) {
            if (((Account) account).isProtected(type) != isProtected) {
                ((Account) account).setProtected(type, isProtected);
            }
        }
    }

    @Override
    public boolean restoreAccountsProtected() {
        return restoreResourceProtected(ACCOUNT);
    }

    @Override
    public boolean restoreAppProtected() {
        return restoreResourceProtected(APP);
    }

    /**
     * Returns true as soon as any account has the flag set, and false when there are no accounts
     * or none have it.
     */
    private boolean restoreResourceProtected(int type) {
        boolean isProtected = false;
        Set<IAccount> accounts = getAllAccounts();
        if (Util.isEmpty(accounts)){
            return false;
        }
        for (IAccount account : accounts) {
            isProtected = ((Account) account).isProtected(type);
            if (isProtected) {
                break;
            }
        }
        return isProtected;
    }

    /**
     * Builds the same URL the web sign-in screen loads: configured params, the handoff .done
     * target, aembed=1 and an optional partner. It sends a GET with the shared cookies. The
     * response is not used here; the request goes through the shared client and its disk cache.
     */
    void prefetchSignInPage() {
        Uri signInUri = Uri.parse(AccountManager.getLoginUrl(mAppContext));
        Uri.Builder signInUriBuilder = signInUri.buildUpon();

        QueryParamsMap paramsToAdd = new QueryParamsMap(this);
        paramsToAdd.addParamsFromStringArray(mAppContext.getResources().getStringArray(
                R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));
        paramsToAdd.put(".done",
                BaseWebViewActivity.getHandoffUrl());
        paramsToAdd.put("aembed", "1");
        String partner = mAppContext.getString(R.string.ACCOUNT_SIGNIN_PARTNER);
        if (!Util.isEmpty(partner)) {
            paramsToAdd.put(".partner", partner);
        }

        paramsToAdd.addToBuilder(signInUriBuilder);
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Cookie", getBCookieFCookieFSCookie());

        // The device id header is sent only when the experiment feature is on, Base64-encoded.
        if (getAccountExperimentsManager().isFeatureEnabled(AccountExperimentsManager.Feature.DEVICE_SIGNALS)) {
            headerMap.put("asdk-device-id",
                    AccountUtils.base64EncodeString(new DeviceIdGenerator(getApplicationContext()).generateDeviceId()));
        }

        // Prepare telemetry event
        EventParams eventParams = new EventParams();
        eventParams.addToStore("a_path", signInUri.getPath());

        logEvent("asdk_web_sign_in_prefetch_start", eventParams);

        // Start, finish and error events share a_path. Only HttpConnectionException is caught; any
        // other exception leaves the prefetch thread.
        try {
            getAccountNetworkAPI().executeGet(
                    signInUriBuilder.toString(),
                    headerMap);
            logEvent("asdk_web_sign_in_prefetch_finish", eventParams);
        } catch (HttpConnectionException e) {
            EventParams errParam = new EventParams();
            errParam.addToStore("a_err_code", e.getErrorType());
            errParam.addToStore("a_err_desc", e.toString());
            logEvent("asdk_web_sign_in_prefetch_error", errParam);
        }
    }

    /**
     * Fixed to a non-user-initiated event at level 3.
     */
    void logEvent(String logId, EventParams eventParam) {
        AccountUtils.logEvent(logId, false, eventParam, 3);
    }

    /**
     * this is to get B,F,FS cookie string in string format for header
     */
    String getBCookieFCookieFSCookie() {
        final String bCookie = getBCookie();
        final String fCookie = getFCookie();
        final String fsCookie = getFSCookie();

        final StringBuilder builder = new StringBuilder();
        if (!Util.isEmpty(bCookie)) {
            builder.append(bCookie);
            builder.append(Constants.TOK_SEPARATOR);
        }
        if (!Util.isEmpty(fCookie)) {
            builder.append(fCookie);
            builder.append(Constants.TOK_SEPARATOR);
        }
        if (!Util.isEmpty(fsCookie)) {
            builder.append(fsCookie);
            builder.append(Constants.TOK_SEPARATOR);
        }
        return builder.toString();
    }

    /**
     * Broadcasts the cookie to other apps; with an empty value, asks them for
     * the cookie and stores the reply
     *
     * @param cookieName
     * @param cookieValue
     */
    private void updateCookie(final String cookieName, final String cookieValue) {
        // only deal with valid cookieName
        if (Util.isEmpty(cookieName)) {
            return;
        }
        if (Util.isEmpty(cookieValue)) {
            // block waiting logins until the reply arrives
            if ("fc".equals(cookieName)) {
                // Closed before the broadcast is sent, so a zero-tap login starting meanwhile
                // waits for the reply.
                mFCookieCV.close();
            } else if ("fsc".equals(cookieName)) {
                mFSCookieCV.close();
            }
        }

        final BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Replies to a sharing broadcast are ignored; only a request reads the result
                // extras.
                if (Util.isEmpty(cookieValue)) {
                    String updatedCookie = getResultExtras(true)
                            .getString(cookieName);
                    if ("fc".equals(cookieName)) {
                        // Opened whether or not a cookie came back, so waiting logins never block
                        // for good on an empty reply.
                        mFCookieCV.open();
                    } else if ("fsc".equals(cookieName)) {
                        mFSCookieCV.open();
                    }
                    if (!Util.isEmpty(updatedCookie)) {
                        setCookie(cookieName, updatedCookie);
                    }
                }
            }
        };
        final Bundle cookieBundle = new Bundle();
        cookieBundle.putString("cn", cookieName);
        if (!Util.isEmpty(cookieValue)) {
            cookieBundle.putString("cv", cookieValue);
        }
        final Intent intent = new Intent(
                "com.yahoo.android.account.cookie");

        // As the ordered broadcast's final receiver, br runs after every permitted receiver has
        // had the bundle, even when none exist. The null handler means br runs on the main thread.
        mAppContext.sendOrderedBroadcast(intent,
                Constants.YAHOO_APPS_RECEIVER_PERMISSION(mAppContext), br, null,
                Activity.RESULT_OK, null, cookieBundle);
    }

    void removeFromCache(String yid) {
        mAccountsCache.remove(yid);
    }

    /**
     * Never creates an account, unlike getAccountSynchronized; it returns null for an unknown yid.
     */
    IAccount getCachedAccount(String yid) {
        if (mAccountsCache.containsKey(yid)) {
            return mAccountsCache.get(yid);
        } else {
            return null;
        }
    }

    @Override
    public IAccount getAccountSynchronized(String yid) throws IllegalArgumentException {
        return getAccountSynchronized(yid, mAppId);
    }

    /**
     * Lookup and creation share the cache lock, so concurrent calls for one yid get the same
     * Account. Any valid yid gets an entry, even one not on the device. appId is only validated.
     */
    @Override
    public IAccount getAccountSynchronized(String yid, String appId)
            throws IllegalArgumentException {
        validateUsernameAndAppID(yid, appId);
        Account account;
        synchronized (mAccountsCache) {
            account = (Account) mAccountsCache.get(yid);
            // if the account exist in the cache, just return
            if (account != null) {
                return account;
            }
            account = new Account(yid, mAppContext, this);
            mAccountsCache.put(yid, account);

        }
        // A new account that is not logged in takes its yid off the cookie jar if it happened to
        // be the tracked one.
        if (!account.isLoggedIn()) {
            setYTCookiesInCookieJar(TRACKING_NO_Y_T_COOKIES, yid, account);
        }
        return account;
    }

    /**
     * Get the B cookie as B=value, or null when none is cached
     */
    String getBCookie() {
        String bCookie = null;

        String everId = mYidCookieProxy.getCachedBcookie();
        if (Util.isEmpty(everId)) {
            AccountUtils.logEvent("asdk_ywa_null_bcookie", false, null);
        } else {
            bCookie = BTOK + everId;
        }
        return bCookie;
    }

    /**
     * Takes the value of the first cookie parsed from a header such as "B=v; path=/". The proxy
     * stores it asynchronously, and a failure is logged with the error's ordinal.
     */
    public void setBCookie(String bCookie) {
        if(Util.isEmpty(bCookie)){
            return;
        }
        final List<HttpCookie> everCookieList = HttpCookie.parse(bCookie);
        String bCookieValue = everCookieList.get(0).getValue();
        mYidCookieProxy.setPromotedv4Bcookie(bCookieValue,
                new YIDCookie.SnoopySetBcookieCallback() {
                    @Override
                    public void onCompleted(final YSNSnoopyError error) {
                        if (error != null) {
                            final EventParams ev = new EventParams();
                            ev.addToStore("a_err", error.ordinal());
                            AccountUtils.logEvent("asdk_ywa_set_v4_bcookie_fail", false, ev);
                        } else {
                            Log.d(TAG, "B Cookie set in YI13N");
                        }
                    }
                });
    }

    /**
     * get B cookie with B= and with properties
     */
    String getBCookieWithProperties() {
        HttpCookie everCookie = mYidCookieProxy.getCachedBcookieAsHttpCookie();
        if (everCookie == null || Util.isEmpty(everCookie.getValue())) {
            return null;
        }
        SimpleDateFormat expiresDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
                Locale.US);
        expiresDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date expiresDate;
        if (everCookie.getMaxAge() > 0) {
            expiresDate = new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(everCookie.getMaxAge()));
        } else {
            expiresDate = new Date();
        }

        return new StringBuilder().append(BTOK).append(everCookie.getValue())
                .append(Constants.TOK_SEPARATOR)
                .append("expires").append("=").append(expiresDateFormat.format(expiresDate))
                .append(Constants.TOK_SEPARATOR)
                .append("path").append("=").append(everCookie.getPath())
                .append(Constants.TOK_SEPARATOR)
                .append("domain").append("=").append(everCookie.getDomain()).toString();
    }

    /**
     * Get the F cookie value
     */
    String getFCookie() {
        String fCookie = null;

        final String fCookieStr = getFCookieWithProperties();

        if (!Util.isEmpty(fCookieStr)) {
            String fstTok = FTOK + fCookieStr;
            final List<HttpCookie> fCookieList = HttpCookie.parse(fstTok);
            fCookie = fCookieList.get(0).getValue();
        }
        return fCookie;
    }

    /**
     * set F cookie.
     *
     * @param cookieVal
     */
    public void setFCookie(String cookieVal) {
        setCookie("fc", cookieVal);
    }

    /**
     * Get the stored F cookie with its properties, or null when it is not valid
     */
    String getFCookieWithProperties() {
        SharedPreferences prefs = mAppContext.getSharedPreferences(
                Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
        String fCookieStr = prefs.getString("fc", "");
        if (!AccountUtils.isValidCookies(fCookieStr)) {
            fCookieStr = null;
        }
        return fCookieStr;
    }

    /**
     * Get the FS cookie value
     */
    String getFSCookie() {
        String fsCookie = null;

        final String fsCookieStr = getFSCookieWithProperties();

        if (!Util.isEmpty(fsCookieStr)) {
            String fstTok = FSTOK + fsCookieStr;
            final List<HttpCookie> fsCookieList = HttpCookie.parse(fstTok);
            fsCookie = fsCookieList.get(0).getValue();
        }
        return fsCookie;
    }

    /**
     * set FS cookie.
     *
     * @param cookieVal
     */
    public void setFSCookie(String cookieVal) {
        setCookie("fsc", cookieVal);
    }

    /**
     * Get the stored FS cookie with its properties, or null when it is not valid
     */
    String getFSCookieWithProperties() {
        SharedPreferences prefs = mAppContext.getSharedPreferences(
                Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
        String fsCookieStr = prefs.getString("fsc", "");
        if (!AccountUtils.isValidCookies(fsCookieStr)) {
            fsCookieStr = null;
        }
        return fsCookieStr;
    }

    /**
     * Writes when the name is non-empty and the value is either empty or valid, so an empty value
     * clears the stored cookie. apply writes to disk asynchronously.
     */
    private void setCookie(String cookieName, String cookieVal) {
        if (!Util.isEmpty(cookieName) &&
            (Util.isEmpty(cookieVal) || AccountUtils.isValidCookies(cookieVal))) {
            SharedPreferences prefs = mAppContext.getSharedPreferences(
                    Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(cookieName, cookieVal);
            editor.apply();
        }
    }

    /**
     * A logged-in account gets a sign-out broadcast with errorCode. Otherwise a still-enabled
     * account is toggled off and a set-changed broadcast goes out. Then the active account is
     * cleared if it is this one, push is unsubscribed, the account is reset, and zero-tap is
     * disabled for it.
     */
    private void signOutCommon(String yid, String appId, final Account account, int errorCode) {
        String username = account.getUserName();
        if (account.isLoggedIn()) {
            AccountBroadcasts.SignOutBroadcastBuilder builder =
                    new AccountBroadcasts.SignOutBroadcastBuilder(username, errorCode);

            AccountBroadcasts.sendLocalBroadcast(mAppContext, builder.build());
        } else {
            if (account.isEnabled()) {
                // if not logged in but still enabled, toggle switch to notify
                // accounts page
                account.toggleEnabled();
            }
            AccountBroadcasts.sendLocalBroadcast(mAppContext,
                    new Intent("com.yahoo.android.account.set.changed"));
        }
        String curUser = getCurrentActiveAccount();
        if (Util.isEqual(curUser, account.getAccountName())) {
            setCurrentActiveAccount("");
        }

        // Unsubscribing needs no live cookies because it uses DUMMY_YT_COOKIE, so it can run right
        // before resetAccount wipes the account.
        unsubscribeAccountFromPush(account.getYID());
        account.resetAccount(true, appId);
        // Set to default ZeroTap status for signed-out account
        setZeroTapStatus(account.getYID(), false);
        setYTCookiesInCookieJar(TRACKING_NO_Y_T_COOKIES, yid, account);
    }

    /**
     * The logged a_err is 1 for manual and 100 otherwise, while errCode is what goes into the
     * sign-out broadcast. Nothing is logged when the yid or app id is invalid.
     */
    public void signOut(String yid, boolean manual, int errCode)
            throws IllegalArgumentException {
        int errorCode = manual ? 1
                : 100;
        boolean success = signOutAccount(yid, mAppId, errCode);
        if (success) {
            // log
            EventParams ev = new EventParams();
            ev.addToStore("a_method",
                    "signout_app");
            ev.addToStore("a_err", errorCode);
            AccountUtils.logEvent("asdk_signout", manual, ev, 3);
        }
    }

    /**
     * Returns false only when validation rejects the yid or app id.
     */
    private boolean signOutAccount(String yid, String appId, int errCode) {
        Account account;
        try {
            account = (Account) getAccountSynchronized(yid, appId);
        } catch (IllegalArgumentException e) {
            return false;
        }
        signOutCommon(yid, appId, account, errCode);
        return true;
    }

    void deleteAccountCredentials(String yid) throws IllegalArgumentException {
        deleteAccountCredentials(yid, mAppId);
    }

    void deleteAccountCredentials(String yid, String appId)
            throws IllegalArgumentException {
        Account account = (Account) getAccountSynchronized(yid, appId);
        if (account != null) {
            account.resetAccount(true, appId);
        }
    }

    /**
     * A task cancelled before login returns FAILURE without touching any account. SUCCESS or
     * SCRUMB_FETCH makes this account the tracked one with fresh cookies; any other state clears
     * the jar if it was tracking this yid.
     */
    AccountLoginHelper.LoginState createOrUpdateAccount(String yid, AccountLoginTask.ILoginTask task)
            throws AccountLoginHelper.LoginErrorException {

        if(task != null && task.isLoginCancelled()) {
            return AccountLoginHelper.LoginState.FAILURE;
        }

        Account account = (Account) getAccountSynchronized(yid);
        AccountLoginHelper.LoginState retState = account.login(yid, task);

        if (retState == AccountLoginHelper.LoginState.SUCCESS
                || retState == AccountLoginHelper.LoginState.SCRUMB_FETCH) {
            setYTCookiesInCookieJar(TRACKING_NEW_Y_T_COOKIES, account.getYID(), account);
        } else {
            setYTCookiesInCookieJar(TRACKING_NO_Y_T_COOKIES, account.getYID(), account);
        }

        return retState;
    }

    /**
     * The slcc string first keys a cache entry, then exchangeToken returns the account to use. If
     * the task was cancelled during the exchange, that account is removed and null returned;
     * otherwise its yid is returned.
     */
    public String createOrUpdateAccount(String slcc, BaseWebViewActivity.SlccLoginTask slccLoginTask)
            throws IllegalArgumentException, AccountLoginHelper.LoginErrorException {

        String newAcctId = null;
        if (Util.isEmpty(slcc)) {
            throw new IllegalArgumentException("slcc can not be empty");
        }

        if(slccLoginTask == null) {
            throw new IllegalArgumentException("slccLoginTask can not be null");
        }

        if(slccLoginTask.isCancelled()) {
            return newAcctId;
        }

        Account account = (Account) getAccountSynchronized(slcc);
        account = account.exchangeToken(slcc);

        if(slccLoginTask.isCancelled() && account != null) {
            account.removeAccount();
        } else if(!slccLoginTask.isCancelled() && account != null){
            newAcctId = account.getYID();
        }
        return newAcctId;
    }

    /**
     * A null account, empty yid, or missing Y or T cookie for NEW or RENEW logs and returns. For
     * example, if "a" is tracked, RENEW for "b" changes nothing, and NO for "a" empties the jar.
     */
    protected void setYTCookiesInCookieJar(int trackingType, String yid, Account account) {
        if (account == null) {
            Log.e(TAG, "Unable to set YI13N cookie jar: the IAccount object is null.");
            return;
        }

        String yCookie = account.getYCookie();
        String tCookie = account.getTCookie();
        if (trackingType == TRACKING_NO_Y_T_COOKIES) {
            yCookie = null;
            tCookie = null;
        } else if (Util.isEmpty(yCookie)) {
            Log.e(TAG, "Unable to set YI13N cookie jar: the Y cookie is either null or empty.");
            return;
        } else if (Util.isEmpty(tCookie)) {
            Log.e(TAG, "Unable to set YI13N cookie jar: the T cookie is either null or empty.");
            return;
        }

        if (Util.isEmpty(yid)) {
            Log.e(TAG, "Unable to set YI13N cookie jar: the yahooId is either null or empty.");
            return;
        }

        String currentTracking = getTrackingAccount();

        switch (trackingType) {
            case TRACKING_NEW_Y_T_COOKIES:
                setTrackingAccount(yid);
                updateYTCookiesInCookieJar(yCookie, tCookie, "NEW COOKIE");
                break;

            case TRACKING_RENEW_Y_T_COOKIES:
                if (yid.equals(currentTracking)) {
                    updateYTCookiesInCookieJar(yCookie, tCookie, "RENEW COOKIE");
                }
                break;

            case TRACKING_NO_Y_T_COOKIES:
                if (yid.equals(currentTracking)) {
                    setTrackingAccount(null);
                    resetYTCookiesInCookieJar();
                }
                break;

            default:
        }
    }

    private String getTrackingAccount() {
        return mCurrentTrackingAccount;
    }

    private void setTrackingAccount(String curTracking) {
        mCurrentTrackingAccount = curTracking;
    }

    /**
     * Drops each cookie's "name=" part by splitting at the first "=" only; for example, "Y=v=1&x"
     * gives "v=1&x". Null or empty values reach the proxy as they are.
     */
    private void updateYTCookiesInCookieJar(String yCookie, String tCookie, String message) {
        String yCookieVal = !Util.isEmpty(yCookie) ? yCookie.split("=", 2)[1] : yCookie;
        String tCookieVal = !Util.isEmpty(tCookie) ? tCookie.split("=", 2)[1] : tCookie;

        mYidCookieProxy.setCookieValue("Y", yCookieVal);
        mYidCookieProxy.setCookieValue("T", tCookieVal);

        Log.d(TAG, "Updated Cookie Jar for type [ " + message + "] for account [" + getTrackingAccount() + "].");
    }

    /**
     * Nulls both jar values. Callers clear the tracking account first.
     */
    private void resetYTCookiesInCookieJar() {
        mYidCookieProxy.setCookieValue("Y", null);
        mYidCookieProxy.setCookieValue("T", null);
        Log.d(TAG, "Reset Cookie Jar");
    }

    /**
     * Runs under the cache lock. The returned count is the one from the last id processed, and an
     * empty list gives 0.
     */
    int updateAPPIDsForAccount(String yid, List<String> appIds, boolean isInsert)
            throws IllegalArgumentException {
        return updateAPPIDsForAccount(yid, appIds, isInsert, mAppId);
    }

    private int updateAPPIDsForAccount(String yid, List<String> appIds, boolean isInsert, String appId)
            throws IllegalArgumentException {
        validateUsernameAndAppID(yid, appId);
        int rowsUpdated = 0;
        synchronized (mAccountsCache) {
            Account account = (Account) getAccountSynchronized(yid);
            if (account != null) {
                if (isInsert) {
                    for (String singleId : appIds) {
                        rowsUpdated = account.insertAppIDForAccount(singleId);
                    }
                } else {
                    for (String singleId : appIds) {
                        rowsUpdated = account.removeAppIDForAccount(singleId);
                    }
                }
            }
        }
        return rowsUpdated;
    }

    /**
     * The app id being added is what gets validated here, and the account comes from the default
     * app id's cache.
     */
    int addAppIdToAccount(String yid, String singleAppId)
            throws IllegalArgumentException {
        validateUsernameAndAppID(yid, singleAppId);
        Account account = (Account) getAccountSynchronized(yid);
        return account != null ? account.insertAppIDForAccount(singleAppId) : 0;
    }

    int removeAppIdFromAccount(String yid, String singleAppId)
            throws IllegalArgumentException {
        validateUsernameAndAppID(yid, singleAppId);
        Account account = (Account) getAccountSynchronized(yid);
        return account != null ? account.removeAppIDForAccount(singleAppId) : 0;
    }

    @Override
    public Set<IAccount> getAllAccounts() {
        return getAccountsList(true);
    }

    @Override
    public Set<IAccount> getAllEnabledAccounts() {
        return getAccountsList(false);
    }

    /**
     * Each device account of this type is resolved through the cache. The result is null, not an
     * empty set, when the device has no accounts or none pass the enabled filter.
     */
    private Set<IAccount> getAccountsList(boolean includingDisabled) {
        final android.accounts.Account[] accounts = getAllAndroidAccounts();
        if (!Util.isEmpty(accounts)) {

            Set<IAccount> yidSet = new HashSet<IAccount>();
            for (android.accounts.Account account : accounts) {
                IAccount acc = getAccountSynchronized(account.name);
                if (acc.isEnabled() || includingDisabled) {
                    yidSet.add(acc);
                }
            }
            if (yidSet.size() > 0) {
                return yidSet;
            }
        }
        return null;
    }

    /**
     * A RuntimeException from the platform, such as a missing permission, returns null instead of
     * an empty array.
     */
    android.accounts.Account[] getAllAndroidAccounts() {
        android.accounts.Account[] accounts = null;
        try {
            accounts = mAndroidAccMgr.getAccountsByType(Constants
                    .ACCOUNT_TYPE(mAppContext));
        } catch (RuntimeException e) {
            // ignored, no accounts are returned
        }
        return accounts;
    }

    /**
     * Counts every device account of this type, including disabled ones, and gives 0 when the
     * lookup returns null.
     */
    @Override
    public int getAccountCount() {
        int accountCount = 0;
        android.accounts.Account[] accounts = getAllAndroidAccounts();

        if (accounts != null) {
            accountCount = accounts.length;
        }
        return accountCount;
    }

    @Override
    public Set<String> getAllAccountsName() {
        Set<String> yids = null;
        Set<IAccount> accounts = getAllAccounts();
        if (!Util.isEmpty(accounts)) {
            yids = new HashSet<String>();
            for (IAccount account : accounts) {
                yids.add(account.getAccountName());
            }
        }
        return yids;
    }

    /**
     * Get account with valid YT token and associated with the current app-id.
     */
    Map<String, List<String>> getAppSTCs() {
        Map<String, List<String>> yidLists = null;
        Set<IAccount> accounts = getAllAccounts();
        if (!Util.isEmpty(accounts)) {
            yidLists = new HashMap<String, List<String>>();
            for (IAccount account : accounts) {
                Account acct = (Account) account;
                if (acct.getAppIDsForAccount().contains(mAppId)) {
                    List<String> cookies = new ArrayList<String>();

                    // make sure account has all the cookies
                    if (!Util.isEmpty(acct.getYCookie()) && !Util.isEmpty(acct.getTCookie())) {
                        cookies.add(acct.getYCookie());
                        cookies.add(acct.getTCookie());
                        yidLists.put(account.getAccountName(), cookies);
                    }
                }
            }
        }
        return yidLists;
    }

    @Override
    public Set<String> getAppActiveAccounts() {
        Map<String, List<String>> ysts = getAppSTCs();
        if (!Util.isEmpty(ysts)) {
            return ysts.keySet();
        } else {
            return new HashSet<String>();
        }
    }

    @Override
    public String getCurrentActiveAccount() {
        String yid = null;
        SharedPreferences prefs = mAppContext.getSharedPreferences(
                Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
        String accName = prefs.getString(KEY_LAST_ACTIVE_USER, "");
        if (!Util.isEmpty(accName)) {
            android.accounts.Account acc = AccountUtils
                    .findAccountInAndroidAccountMgr(mAppContext, accName);
            if (acc == null) {
                // Ensure we reset the current active account
                setCurrentActiveAccount("");
                unsubscribeAccountFromPush(accName);
            } else {
                setTrackingAccount(acc.name);
                yid = acc.name;
            }
        }
        return yid;
    }

    @Override
    public void setCurrentActiveAccount(String yid) {
        // Let YI13N know the user is about to change
        YIDIdentity.currentUserWillChange();

        if (!Util.isEmpty(yid)) {
            setTrackingAccount(yid);
            Account acct = (Account) getAccountSynchronized(yid);
            Log.d(TAG, "Update YI13N cookie jar: the active account had changed.");
            updateYTCookiesInCookieJar(acct.getYCookie(), acct.getTCookie(), "ACTIVE ACCOUNT CHANGE");
        } else {
            setTrackingAccount(null);
            resetYTCookiesInCookieJar();
        }

        android.accounts.Account account = AccountUtils
                .findAccountInAndroidAccountMgr(mAppContext, yid);
        String username = account==null? null : account.name;

        SharedPreferences prefs = mAppContext.getSharedPreferences(
                Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_LAST_ACTIVE_USER, username).commit();
    }

    /**
     * Get ZeroTap status for an account Implemented with a black list strategy.
     * @param yid
     * @return status, true means enable ZeroTap (default), false means disable
     *         ZeroTap
     */
    boolean getZeroTapStatus(String yid) {
        if (!Util.isEmpty(yid)) {
            List<String> zeroTapExcludeAccts = new ArrayList<String>();
            String zeroTapAccts;
            try {
                SharedPreferences prefs = mAppContext.getSharedPreferences(
                    Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
                zeroTapAccts = prefs
                    .getString("zt", null);
            } catch (ClassCastException ex) {
                // The stored value has the wrong type: remove it
                mAppContext.getSharedPreferences(Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE).
                        edit().remove("zt").commit();
                return false;
            }

            if (!Util.isEmpty(zeroTapAccts)) {
                zeroTapExcludeAccts = new ArrayList<String>(Arrays.asList(StringHelper.split(zeroTapAccts, ACCOUNT_ID_SPLITTER)));
            }

            return !zeroTapExcludeAccts.contains(yid);
        }

        return true;
    }

    /**
     * Set ZeroTap status for an account Implemented with a black list strategy.
     * @param yid
     * @param status: true means enable ZeroTap, false means disable ZeroTap
     */
    public void setZeroTapStatus(String yid, boolean status) {
        if (!Util.isEmpty(yid)) {
            boolean modified = false;
            Set<String> zeroTapExcludeAccts = new HashSet<String>();
            String zeroTapAccts;
            try {
                SharedPreferences prefs = mAppContext.getSharedPreferences(
                    Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);
                zeroTapAccts = prefs
                    .getString("zt", null);
            } catch (ClassCastException ex) {
                // The stored value has the wrong type: remove it
                mAppContext.getSharedPreferences(Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE).
                        edit().remove("zt").commit();
                return;
            }

            if (!Util.isEmpty(zeroTapAccts)) {
                zeroTapExcludeAccts = new HashSet<String>(Arrays.asList(StringHelper.split(zeroTapAccts, ACCOUNT_ID_SPLITTER)));
            }

            if (!status) { // Set status to disable
                if (!zeroTapExcludeAccts.contains(yid)) {
                    zeroTapExcludeAccts.add(yid);
                    modified = true;
                }
            } else { // Set status to enable
                if (zeroTapExcludeAccts.contains(yid)) {
                    zeroTapExcludeAccts.remove(yid);
                    modified = true;
                }
            }

            if (modified) {
                // Write to SharedPreferences only when the modification is necessary
                mAppContext.getSharedPreferences(Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE)
                    .edit()
                    .putString("zt",
                        Util.listToString(new ArrayList<String>(zeroTapExcludeAccts), ACCOUNT_ID_SPLITTER))
                    .commit();
            }
        }
    }

    /**
     * Creates a cache entry first if the yid is not cached.
     */
    void removeAccount(String yid) {
        Account acc = (Account) getAccountSynchronized(yid);
        acc.removeAccount();
    }

    /**
     * Signs the account out and removes it from the device
     * @param yid
     */
    public void signoutFromDevice(String yid) {
        boolean success = signOutAccount(yid, mAppId, 0);
        if (success) {
            removeAccount(yid);
            // log
            EventParams ev = new EventParams();
            ev.addToStore("a_method",
                    "signout_device");
            ev.addToStore("a_err",
                    1);
            AccountUtils.logEvent("asdk_signout", true, ev, 3);
        }
    }

    @Override
    public void signIn(Activity activity, String usernameToFocusOnSignInScreen) {
        signIn(activity, usernameToFocusOnSignInScreen, null);
    }

    /**
     * Goes to the account picker or the web sign-in screen, both with request code 921 and
     * KEY_NOTIFY_LISTENER set. Without a username, the picker is used when the account set,
     * checked after filtering, is non-empty.
     */
    public void signIn(
            Activity activity,
            String usernameToFocusOnSignInScreen,
            Collection<String> scope) {
        Set<IAccount> accountList = AccountManager.getInstance(mAppContext)
                .getAllAccounts();
        AccountFilter filter = new AccountFilter(scope);
        filter.filter(accountList);

        final boolean isSSOFlow;
        if (Util.isEmpty(usernameToFocusOnSignInScreen)) {
            // usernameToFocusOnSignInScreen is null, check if there are
            // available accounts
            // if there are available accounts, go to SSO
            // else go to SignInWebActivity
            isSSOFlow = !Util.isEmpty(accountList);
        } else {
            // With a username, the picker is used only if that account has a token and its state
            // has moved past INITIALIZED; otherwise the web screen opens with the username filled
            // in.
            Account acct = (Account) getAccountSynchronized(
                    usernameToFocusOnSignInScreen);
            // if account has credential AND is in another state, go to SSO
            isSSOFlow = !Util.isEmpty(acct.getToken())
                    && acct.getLoginState() != AccountLoginHelper.LoginState.INITIALIZED;
        }

        if (isSSOFlow) {
                Intent ssoIntent = new Intent(activity, SSOActivity.class);
                ssoIntent.putExtra("yid",
                        usernameToFocusOnSignInScreen);
                ssoIntent.putExtra(KEY_NOTIFY_LISTENER, true);
                filter.writeToIntent(ssoIntent);
                activity.startActivityForResult(ssoIntent,
                        921);
        } else {
            // No Accounts log in
            Intent intent = new Intent(mAppContext, SignInWebActivity.class);
            intent.putExtra("signin_uri",
                    AccountManager.getLoginUrl(mAppContext));
            intent.putExtra("signin_method",
                    "signin");
            if (!Util.isEmpty(usernameToFocusOnSignInScreen)) {
                intent.putExtra("yid",
                        usernameToFocusOnSignInScreen);
            }
            intent.putExtra(KEY_NOTIFY_LISTENER, true);
            activity.startActivityForResult(intent,
                    921);
        }
    }

    @Override
    public void signInWithEmail(String emailId, IAccountLoginListener listener) {
        if (Util.isEmpty(emailId)) {
            notifyListenerLoginFailed(5558, listener);
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            notifyListenerLoginFailed(5557, listener);
            return;
        }

        String emailIdWithCase = getYidFromEmailId(emailId);

        if (!tryYidOrEmailAutoLogin(emailIdWithCase, emailId, listener)) {
            notifyListenerLoginFailed(5556, listener);
        }
    }

    /**
     * An account matches if its yid or username equals the part before the domain, or its username
     * equals the full address. The first match decides: logged in means made active and reported
     * as an auto-login success; otherwise the result of tryAutoLogin is returned.
     */
    private boolean tryYidOrEmailAutoLogin(String emailIdWithCase, String emaiId, IAccountLoginListener listener) {
        Set<IAccount> accountList = getAllAccounts();
        if (!Util.isEmpty(accountList)) {
            for (IAccount account : accountList) {
                String yid = account.getYID();
                String username = account.getUserName();

                if (!yid.equals(emailIdWithCase) &&
                    !username.equals(emailIdWithCase) &&
                    !username.equals(emaiId)) {
                    continue;
                }

                if (account.isLoggedIn()) {
                    setCurrentActiveAccount(account.getYID());
                    notifyListenerAccountLoggedIn(account.getYID(), true, listener);
                    return true;
                } else {
                    return tryAutoLogin(account, listener);
                }
            }
        }

        return false;
    }

    /**
     * Posted to the main looper so listeners always run on the UI thread. A null listener is
     * skipped there.
     */
    private void notifyListenerLoginFailed(final int errCode, final IAccountLoginListener listener) {
        Handler handler = new Handler(mAppContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    String error = AccountErrors.getMessage(mAppContext, errCode);
                    listener.onLoginFailure(errCode, error);
                }
            }
        });
    }

    /**
     * Acts only on an account that is logged out and active. An empty token reports error 1 and
     * returns false. Otherwise it returns true at once, and the login's outcome reaches the
     * listener later. A logged-in or inactive account returns false with no callback.
     */
    boolean tryAutoLogin(final IAccount account, final IAccountLoginListener listener) {
        boolean result = false;

        if (!account.isLoggedIn() && isAccountActive(account)) {
            if (!Util.isEmpty(((Account) account).getToken())) { // Make sure token is not empty.
                result = true;
                Runnable loginRunnable = new Runnable() {
                    @Override
                    public void run() {
                        AccountLoginTask task = new AccountLoginTask(mAppContext);
                        mZeroTapAccountMap.put(account.getUserName(), task);
                        task.doLoginAfterCmd(
                                new AccountLoginTask.LoginParameter.Builder().setUsername(account.getUserName())
                                        .setIsZeroTap(true)
                                        .setTrackingLoginMethod(AccountLoginTask.LoginMethod.ZERO_TAP.toString())
                                        .build(),
                                listener,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs before the login proceeds, waiting for any pending
                                        // FS and then F cookie request from updateCookie.
                                        mFSCookieCV.block();
                                        mFCookieCV.block();
                                    }
                                }
                        );
                    }
                };
                // The login task is always started on the UI thread: posted when called off it,
                // run directly when already on it.
                if (!AccountUtils.isOnUiThread()) {
                    runOnUIThread(loginRunnable);
                } else {
                    loginRunnable.run();
                }
            } else {
                notifyListenerLoginFailed(1, listener);
                result = false;
            }
        }

        return result;
    }

    /**
     * A listener that is also the stored mListener is cleared after its callback, so each stored
     * listener is told of success once.
     */
    public void notifyListenerAccountLoggedIn(final String yid, final boolean isAutoLogin,
            final IAccountLoginListener listener) {
        Handler handler = new Handler(mAppContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (isAutoLogin) {
                        listener.onAutoLoginSuccess(yid);
                    } else {
                        listener.onLoginSuccess(yid);
                    }

                    if (listener == getLoginListener()) {
                        resetLoginListener();
                    }
                }
            }
        });
    }

    /**
     * Signs in implicitly with the zero tap account, if there is one.
     */
    @Override
    public void signIn(IAccountImplicitLoginListener listener) {

        if (!AccountUtils.isNetworkAvailable(mAppContext)) {
            if(listener != null) {
                if(AccountUtils.isAirplaneModeOn(mAppContext)) {
                    listener.onLoginFailure(4,
                            mAppContext.getResources().
                                    getString(R.string.account_login_airplane_mode));
                } else {
                    listener.onLoginFailure(3,
                            mAppContext.getResources().getString(R.string.account_no_internet_connection));
                }
            }
            return;
        }

        IAccount acct = getZeroTapAccount();
        if(acct == null) {
            if(listener != null) {
                listener.onLoginFailure(1,null);
            }
            return;
        }
        tryAutoLogin(acct, new IAccountLoginListenerToImplicitListenerAdapter(listener));
    }

    /**
     * This signIn method combine SSO(Account Picker) and AutoLogin(ZeroTap)
     */
    @Override
    public void signIn(
            final Activity activity, String yid,
            final Collection<String> scope, IAccountLoginListener listener) {
        mListener = listener;
        final IAccount dfltAccount;
        if (Util.isEmpty(yid)) {
                dfltAccount = getZeroTapAccount();
                if (AccountUtils.isNetworkAvailable(mAppContext) && dfltAccount != null &&
                    tryAutoLogin(dfltAccount, createZeroTapLoginListener(activity))) {
                    return;
                }
        }
        signIn(activity, yid, scope);
    }

    /**
     * Opens the account picker with request code 921 and no extras.
     */
    private void gotoSSOForUpgrade(String yid, Activity activity) {
        Intent ssoIntent = new Intent(activity, SSOActivity.class);
        activity.startActivityForResult(ssoIntent,
                921);
    }

    /**
     * To start the full registration process.
     *
     * @param activity
     *        Requesting Activity
     */
    @Override
    public void signUp(Activity activity) {
        startFullRegistration(activity);
    }

    /**
     * Start full registration process; the result is delivered to onActivityResult.
     *
     * @param activity
     *        Requesting Activity
     */
    @Override
    public void startFullRegistration(Activity activity) {
        activity.startActivityForResult(
                new SignUpIntentBuilder(activity)
                        .setMode(0)
                        .build(),
                922);
    }

    @Override
    public void addCommChannel(Activity activity, String yid, int commType, boolean skippable) {
        if (activity == null || Util.isEmpty(yid)) {
            return;
        }
        Intent intent = new Intent(mAppContext, CommChannelActivity.class);

        intent.putExtra("INTENT_PARA_COMM_TYPE", commType);
        intent.putExtra("INTENT_PARA_SKIPPABLE", skippable);
        intent.putExtra("yid", yid);
        activity.startActivityForResult(intent,
                923);
    }

    /**
     * Non-null only when the device has exactly one account, including disabled ones, no active
     * account is stored, the account is active and zero-tap is on for it. For example, two
     * accounts always give null.
     */
    private IAccount getZeroTapAccount() {
        Set<IAccount> accounts = AccountManager.getInstance(mAppContext).getAllAccounts();
        String curAccount = getCurrentActiveAccount();
        if (accounts != null && accounts.size() == 1 && Util.isEmpty(curAccount)) {
            IAccount dfltAccount = accounts.iterator().next();
            if (isAccountActive(dfltAccount) &&
                    getZeroTapStatus(dfltAccount.getYID())) {
                return dfltAccount;
            }
        }
        return null;
    }

    public void clearLoginTaskForAccount(String userName) {
        mZeroTapAccountMap.remove(userName);
    }

    /**
     * Reads the flag from the newer preference file, or from the older one, copying the older
     * value over when it exists. It returns true only until false is committed; for example, a
     * fresh install returns true once, then false.
     */
    protected boolean firstLaunchOfApp() {
        SharedPreferences prefs = mAppContext.getSharedPreferences(
                AccountUtils.getSharedPrefsId(), Context.MODE_PRIVATE);
        SharedPreferences oldPrefs = mAppContext.getSharedPreferences(
                Util.getSharedPrefsId(mAppContext), Context.MODE_PRIVATE);

        boolean result;

        if (prefs.contains(KEY_FIRST_LAUNCH)) {
            result = prefs.getBoolean(KEY_FIRST_LAUNCH, true);
        } else {
            result = oldPrefs.getBoolean(KEY_FIRST_LAUNCH, true);

            if (oldPrefs.contains(KEY_FIRST_LAUNCH)) {
                prefs.edit().putBoolean(KEY_FIRST_LAUNCH, result).commit();
            }
        }

        if (result) {
            // mark the first launch as done in the new shared prefs only
            prefs.edit().putBoolean(KEY_FIRST_LAUNCH, false).commit();
        }

        return result;
    }

    /**
     *
     * @param account - the account to check if it is active
     * @return - true if the login state of the account is neither FAILURE nor SECOND_CHALLENGE
     */
    private boolean isAccountActive(IAccount account) {
        AccountLoginHelper.LoginState lState = ((Account) account).getLoginState();
        return (lState != AccountLoginHelper.LoginState.FAILURE) &&
                (lState != AccountLoginHelper.LoginState.SECOND_CHALLENGE);
    }

    @Override
    public void setCookieExpiredListener(
            IAccountCookieExpiredListener accountCookieExpiredListener) {
        mAccountCookieExpiredListener = accountCookieExpiredListener;
    }

    /**
     * B goes to the proxy. F and FS are stored locally and then broadcast to other apps; empty
     * values are skipped, so a stored cookie is never cleared here.
     */
    public void storeSharedCookies(String b, String f, String fs) {
        // b
        setBCookie(b);
        if (!Util.isEmpty(f)) {
            // store f locally and share it
            setCookie("fc", f);
            updateCookie("fc", f);
        }
        if (!Util.isEmpty(fs)) {
            // store fs locally and share it
            setCookie("fsc", fs);
            updateCookie("fsc", fs);
        }
    }

    /**
     * An empty yid fails at once with code 1. Otherwise the web sign-in opens as a new task, since
     * it starts from the application context. The wrapper callback clears sNeedScrumb before
     * forwarding either result.
     */
    protected void fetchScrumbWithPasswordAuthenticationIfRequired(String yid,
            final IAccountFetchScrumbListener iAccountFetchScrumbCallback) {
        if (Util.isEmpty(yid)) {
            iAccountFetchScrumbCallback.onFailure(1,
                    "Unknown error (Not Signed-In?)");
            return;
        }

        Intent intent = new Intent(mAppContext, SignInWebActivity.class);
        intent.putExtra("signin_uri", AccountManager.getLoginUrl(mAppContext));
        intent.putExtra("yid", yid);
        intent.putExtra("signin_method", "signin");
        intent.putExtra("fetch_scrumb", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SignInWebActivity.setCallBackScrumbListener(new IAccountFetchScrumbListener() {
            @Override
            public void onSuccess(String newScrumb) {
                sNeedScrumb = false;
                iAccountFetchScrumbCallback.onSuccess(newScrumb);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                sNeedScrumb = false;
                iAccountFetchScrumbCallback.onFailure(errCode, errMsg);
            }
        });
        // Set before startActivity, so the flag is already true when the sign-in screen starts.
        sNeedScrumb = true;

        mAppContext.startActivity(intent);
    }

    /**
     * Takes the first cookie's value from the header; HttpCookie.parse throws
     * IllegalArgumentException on a header it cannot parse.
     */
    void storeAOCookie(String cookie) {
        final List<HttpCookie> aoCookieList = HttpCookie.parse(cookie);
        String aoCookieValue = aoCookieList.get(0).getValue();
        mYidCookieProxy.setAOCookie(aoCookieValue);
    }

    /**
     * On ERR_OK the subscription's push is enabled; any other result disables it and logs the
     * status.
     */
    protected void subscribeAccountToPush(final Account account) {
        if (mPushManager != null) {
            final PushService.Subscription subscription = getUserSubscription(account, false);
            mPushManager.subscribe(subscription, new PushService.OnCompletedListener() {
                @Override
                public void onCompleted(PushResult status) {
                    if (status == PushResult.ERR_OK) {
                        mPushManager.enablePush(subscription);
                    } else {
                        mPushManager.disablePush(subscription);
                        Log.e(TAG, "Subscribe to Push fail:" + status.getDescription());
                    }
                }
            });
        }
    }

    /**
     * Registration happens only while the app is in the foreground. The cookie string joins Y, T
     * and SSL, so a missing cookie appears as "null" in it.
     */
    void registerAccountToComet(Account account) {
        // Avoid registering to comet for background app
        if (getAppLifecyleHandler().isAppInForeground()) {
            String cookieStr = account.getYCookie() + "; " + account.getTCookie() + ";" + account.getSSLCookie();
            CometClient.getInstance(EVENT_TYPE_MEMBERSHIP,
                    "CR-SDK v=1;id=" + EVENT_TYPE_MEMBERSHIP + ";sig=YOUR_COMET_SIGNATURE")
                    .register(new YahooCookieAccount(account.getYID(), cookieStr), NotificationType.PUSH,
                            new CometRegisterListener(mAppContext));
        }
    }

    /**
     * Looks the account up through the cache, so it works for a yid not cached yet. Push for the
     * subscription is disabled whatever the unsubscribe result.
     */
    void unsubscribeAccountFromPush(String yid) {
        if (mPushManager != null) {
            IAccount account = getAccountSynchronized(yid);
            final PushService.Subscription subscription = getUserSubscription(account, true);
            mPushManager.unsubscribe(subscription, new PushService.OnCompletedListener() {
                @Override
                public void onCompleted(PushResult status) {
                    mPushManager.disablePush(subscription);
                    if (status != PushResult.ERR_OK) {
                        Log.e(TAG, "Failure while un-subscribing: " + status.getDescription());
                    }
                }
            });
        }
    }

    /**
     * Subscribing uses the account's formatted Y/T cookie; unsubscribing uses DUMMY_YT_COOKIE, so
     * it works after the cookies are gone.
     */
    private PushService.Subscription getUserSubscription(IAccount account, boolean isUnsubscribe) {
        String ytCookie = "";
        if(!isUnsubscribe){
            ytCookie = ((Account)account).getFormattedYTCookie();
        } else {
            ytCookie = DUMMY_YT_COOKIE;
        }
        return new PushService.Subscription(EVENT_TYPE_MEMBERSHIP, ytCookie, account.getYID(),
                       TOPIC_AUTH);
    }

    /**
     * An empty yid returns null without touching the cache.
     */
    @Override
    public Intent getTrapsIntent(String yid) {
        Intent intent = null;
        if (Util.isEmpty(yid)) {
            return null;
        }
        IAccount account = getAccountSynchronized(yid);
        intent = getTrapsManager().getTrapsIntent((Account) account);
        return intent;
    }

    /**
     * Lazily creates the TrapsManager
     * @return TrapsManager
     */
    public TrapsManager getTrapsManager() {
        if (mTrapsManager == null) {
            mTrapsManager = new TrapsManager(mAppContext, getAccountNetworkAPI());
        }
        return mTrapsManager;
    }

    /**
     * Sets the shared cookies and the cookies of the given account in the passed
     * CookieManager.
     *
     * @param yid
     * @param cookieManager
     */
    public void setCookiesInCookieManagerForYid(String yid, CookieManager cookieManager) {
        String bCookie = getBCookieWithProperties();
        if (!Util.isEmpty(bCookie)) {
            cookieManager.setCookie(YAHOO_DOMAIN, bCookie);
        }
        String fCookie = getFCookieWithProperties();
        if (!Util.isEmpty(fCookie)) {
            cookieManager.setCookie(YAHOO_DOMAIN, fCookie);
        }
        String fsCookie = getFSCookieWithProperties();
        if (!Util.isEmpty(fsCookie)) {
            cookieManager.setCookie(YAHOO_LOGIN_DOMAIN, fsCookie);
        }
        if (!Util.isEmpty(yid)) {
            Account account = (Account) getAccountSynchronized(yid);
            String yCookie = account.getYCookie();
            if (!Util.isEmpty(yCookie)) {
                cookieManager.setCookie(YAHOO_DOMAIN, yCookie);
            }
            String tCookie = account.getTCookie();
            if (!Util.isEmpty(tCookie)) {
                cookieManager.setCookie(YAHOO_DOMAIN, tCookie);
            }
            String sslCookie = account.getSSLCookie();
            if (!Util.isEmpty(sslCookie)) {
                cookieManager.setCookie(YAHOO_DOMAIN, sslCookie);
            }
        }
    }

    /**
     * Builds the Cookie header for the given account and url
     *
     * @param yid
     * @param url
     */
    public String buildCookiesHeaderForYid(String yid, Uri url) throws IOException {
        java.net.CookieManager cookieManager = new java.net.CookieManager();
        CookieStore cookieStore = cookieManager.getCookieStore();
        URI yahooUri = URI.create(YAHOO_DOMAIN);
        URI yahooLoginUri = URI.create(YAHOO_LOGIN_DOMAIN);
        String bCookie = getBCookieWithProperties();
        if (!Util.isEmpty(bCookie)) {
            HttpCookie b = HttpCookie.parse(bCookie).get(0);
            cookieStore.add(yahooUri, b);
        }
        String fCookie = getFCookieWithProperties();
        if (!Util.isEmpty(fCookie)) {
            HttpCookie f = HttpCookie.parse(fCookie).get(0);
            cookieStore.add(yahooUri, f);
        }
        String fsCookie = getFSCookieWithProperties();
        if (!Util.isEmpty(fsCookie)) {
            HttpCookie fs = HttpCookie.parse(fsCookie).get(0);
            cookieStore.add(yahooLoginUri, fs);
        }
        if (!Util.isEmpty(yid)) {
            Account account = (Account) getAccountSynchronized(yid);
            String yCookie = account.getYCookie();
            if (!Util.isEmpty(yCookie)) {
                HttpCookie y = HttpCookie.parse(yCookie).get(0);
                cookieStore.add(yahooUri, y);
            }
            String tCookie = account.getTCookie();
            if (!Util.isEmpty(tCookie)) {
                HttpCookie t = HttpCookie.parse(tCookie).get(0);
                cookieStore.add(yahooUri, t);
            }
            String sslCookie = account.getSSLCookie();
            if (!Util.isEmpty(sslCookie)) {
                HttpCookie ssl = HttpCookie.parse(sslCookie).get(0);
                cookieStore.add(yahooUri, ssl);
            }
        }
        return generateCookieString(cookieManager.get(URI.create(url.toString()),
                new HashMap<String, List<String>>()));
    }

    /**
     * Joins each "Cookie" header entry with a trailing separator; a null map or missing key gives
     * "".
     */
    private String generateCookieString(Map<String, List<String>> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            List<String> cookieList = map.get("Cookie");
            if (!Util.isEmpty(cookieList)) {
                for (String cookie : cookieList) {
                    sb.append(cookie).append(Constants.TOK_SEPARATOR);
                }
            }
        }
        return sb.toString();
    }

    public void registerCallback(Callback callback) {
        mCallbackManager.registerCallback(callback);
    }

    public void unregisterCallback(Callback callback) {
        mCallbackManager.unregisterCallback(callback);
    }

    /**
     * Built on first use under this object's lock, with this manager as its persistence layer.
     */
    public SecurityManager getSecurityManager() {
        if (mSecurityManager == null) {
            synchronized (this) {
                if (mSecurityManager == null) {
                    mSecurityManager = new SecurityManager(mAppContext, this);
                }
            }
        }
        return mSecurityManager;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            synchronized (this) {
                if (mImageLoader == null) {
                    mImageLoader = new ImageLoader(mAppContext);
                }
            }
        }
        return mImageLoader;
    }

    /**
     * Package-private so it can be overridden; the constructor throws for a null activity.
     */
    ZeroTapLoginListener createZeroTapLoginListener(final Activity activity){
       return new ZeroTapLoginListener(activity);
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs later.
     */
    void runOnUIThread(final Runnable runnable){
        Handler handler = new Handler(mAppContext.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Turns zero-tap results into calls on the stored mListener, clearing it after each call that
     * reaches it. Error codes 100 and 200 open the account picker instead and keep mListener for
     * that screen's result.
     */
    class ZeroTapLoginListener implements IAccountLoginListener {
        private final Activity mActivity;

        private ZeroTapLoginListener(final Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("Invalid activity");
            }

            mActivity = activity;
        }

        @Override
        public void onLoginSuccess(String yId) {
            onAutoLoginSuccess(yId);
        }

        @Override
        public void onLoginFailure(int errCode, String errMsg) {
            switch (errCode) {
                case 100:
                case 200:
                    Intent loginIntent = new Intent(mActivity, SSOActivity.class);
                    loginIntent.putExtra(KEY_NOTIFY_LISTENER, true);
                    mActivity.startActivityForResult(loginIntent, 921);
                    break;
                default:
                    // forward the failure to the registered login listener
                    if (getLoginListener() != null) {
                        getLoginListener().onLoginFailure(errCode, errMsg);
                        resetLoginListener();
                    }

                    // Code 1260 is first forwarded like any other failure, then also opens the
                    // account picker.
                    if (errCode == 1260) {
                        gotoSSOForUpgrade(errMsg, mActivity);
                    }
                    break;
            }
        }

        @Override
        public void onAutoLoginSuccess(String yId) {
            if (getLoginListener() != null) {
                getLoginListener().onAutoLoginSuccess(yId);
                resetLoginListener();
            }
        }
    }
}
