/*
 * Base for login screens hosted in an account-authenticator activity. onCreate fetches the
 * AccountManager and reads the account id and launch flags, then asks the subclass for its content
 * view and layout; onResume calls initializeFields every time. A subclass starts a login through
 * doLogin, and showLoginResult, called with the outcome, dispatches it to onLoginSuccess,
 * onLoginError or onLimitedCapabilities. Those either finish with a result, open the account
 * services screen, or open the sign-up screen. mYid, mAutoSignIn and mLaunchFromSetting survive
 * recreation through the saved instance state.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountLoginHelper;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoginActivity extends AccountAuthenticatorActivity {

    /**
     * Bundle key for mAutoSignIn in the saved state.
     */
    private static final String ACCOUNT_AUTO_SIGN_IN = "account_auto_sign_in";

    /**
     * Used both as an intent extra and as a saved-state key. When true, login success opens the
     * services screen instead of returning, and no login listener is passed.
     */
    public static final String ACCOUNT_LAUNCH_FROM_SETTING = "account_launch_from_setting";

    protected static final int ACTIVITY_REQUEST_CODE_FALLBACK = 910;
    protected static final int ACTIVITY_REQUEST_CODE_RETAINSSO = 909;
    protected static final int ACTIVITY_REQUEST_CODE_ACCOUNT_SERVICES = 905;
    protected static final int ACTIVITY_RESULT_CODE_GOSSO = 803;

    /**
     * Cancelled on destroy and again whenever a login result arrives.
     */
    protected ProgressDialog mProgressDialog;
    protected Handler mHandler = new Handler();
    protected String mYid;
    /**
     * True when the starting intent named a non-empty account id. It is passed to the login as the
     * zero-tap flag.
     */
    protected boolean mAutoSignIn = false;
    protected boolean mLaunchFromSetting = false;
    protected AccountManager mAccountManager;
    protected AccountLoginTask mLoginTask;

    // log info
    protected AccountLoginTask.LoginMethod mLoginMethod =
            AccountLoginTask.LoginMethod.SINGLETAP;

    protected abstract void setActivityContentView();

    protected abstract void initializeLayout();

    protected abstract void initializeFields();

    protected abstract void onLoginError(int errorCode, String yid);

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, before super.onResume, so the subclass refreshes its fields each
        // time the screen returns.
        initializeFields();

        // The ACCOUNT_HIDE_ON_PAUSE resource flag hides the whole window while paused and shows it
        // again here.
        if (hideOnPause()) {
            setDecorViewVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (hideOnPause()) {
            setDecorViewVisibility(View.GONE);
        }

        super.onPause();
    }

    private void setDecorViewVisibility(int visibility) {
        // Guards against the window or its decor view not being present yet.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setVisibility(visibility);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a progress dialog that is still showing, so it is not left attached to a
        // destroyed activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        final Object nonConfiguration = super.onRetainNonConfigurationInstance();

        return nonConfiguration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountManager = (AccountManager) AccountManager
                .getInstance(BaseLoginActivity.this);

        // Data is read before the subclass builds its views, so setActivityContentView and
        // initializeLayout can already use mYid and the launch flags.
        initializeData(savedInstanceState);

        setActivityContentView();

        initializeLayout();
    }

    protected void initializeData(Bundle savedInstanceState) {
        // On recreation only the account id is read here. The two flags come back later in
        // onRestoreInstanceState.
        if (savedInstanceState != null) {
            mYid = savedInstanceState.getString("yid");
        } else {
            mYid = getIntent().getStringExtra("yid");
            // Example: an intent with yid "abc" sets mAutoSignIn to true, while an empty yid
            // leaves it false.
            if (!Util.isEmpty(mYid)) {
                mAutoSignIn = true;
            }

            mLaunchFromSetting = getIntent().getBooleanExtra(
                    ACCOUNT_LAUNCH_FROM_SETTING, false);

            // The window background is set to the dark account color only when the window hides on
            // pause and the screen was launched from settings.
            if (hideOnPause() && mLaunchFromSetting) {
                ColorDrawable colorDrawable = new ColorDrawable(getResources()
                        .getColor(R.color.account_background_dark));

                getWindow().setBackgroundDrawable(colorDrawable);
            }
        }
    }

    private boolean hideOnPause() {
        return getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ACCOUNT_LAUNCH_FROM_SETTING, mLaunchFromSetting);
        outState.putString("yid", mYid);
        outState.putBoolean(ACCOUNT_AUTO_SIGN_IN, mAutoSignIn);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so during recreation these values replace whatever initializeData
        // left.
        mLaunchFromSetting = savedInstanceState.getBoolean(ACCOUNT_LAUNCH_FROM_SETTING);
        mYid = savedInstanceState.getString("yid");
        mAutoSignIn = savedInstanceState.getBoolean(ACCOUNT_AUTO_SIGN_IN, false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is swallowed on both key-down and key-up, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void doLogin(String tracking) {
        // Each call creates a new task and replaces the reference to any earlier one.
        mLoginTask = new AccountLoginTask(this);

        IAccountLoginListener listener = null;
        // no listener for a login launched from setting
        if (!mLaunchFromSetting) {
            listener = mAccountManager.getLoginListener();
        }

        // The user name comes from the stored account for mYid, and the zero-tap flag is
        // mAutoSignIn.
        String userName = mAccountManager.getAccountSynchronized(mYid).getUserName();
        mLoginTask.doLogin(new AccountLoginTask.LoginParameter.Builder()
                .setUsername(userName)
                .setIsZeroTap(mAutoSignIn)
                .setTrackingLoginMethod(tracking)
                .build(),
                listener);
    }

    /**
     * Records the method for logging, then logs in with its string form as the tracking value.
     */
    protected void doLogin(AccountLoginTask.LoginMethod path) {
        mLoginMethod = path;
        doLogin(mLoginMethod.toString());
    }

    public void showLoginResult(AccountLoginHelper.LoginState loginState,
                                int errorCode, String loginResult) {

        // The dialog is cancelled and the field cleared only while the activity is not finishing
        // and the dialog is showing.
        if (!this.isFinishing() && mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        // SUCCESS, and FAILURE with code 107, both go to onLoginSuccess. Other failures and any
        // unlisted state go to onLoginError, and LIMITED_CAPABILITIES goes to
        // onLimitedCapabilities.
        switch (loginState) {
            case SUCCESS: {
                onLoginSuccess(loginResult);
                break;
            }

            case FAILURE: {
                // Error code 107 is treated as success.
                if (errorCode == 107) {
                    onLoginSuccess(loginResult);
                } else {
                    onLoginError(errorCode, loginResult);
                }
                break;
            }

            case LIMITED_CAPABILITIES: {
                onLimitedCapabilities(loginResult);
                break;
            }

            default: {
                onLoginError(errorCode, loginResult);
            }
        }
    }

    protected void onLoginSuccess(String yid) {
        // An empty yid in the result keeps the current mYid.
        if (!Util.isEmpty(yid)) {
            mYid = yid;
        }

        // A normal login marks zero-tap on for the account, returns the yid to the caller and
        // finishes. A login from settings instead opens the services screen and waits for its
        // result in onActivityResult.
        if (!mLaunchFromSetting) {
            mAccountManager.setZeroTapStatus(mYid, true);

            Intent intent = new Intent();
            intent.putExtra("yid", mYid);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Launch account services selection
            Intent intent = new Intent(this, AccountServiceSelectActivity.class);
            intent.putExtra("yid", mYid);
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_ACCOUNT_SERVICES);
        }
    }

    protected void onLimitedCapabilities(String loginResult) {
        // The login result is read as JSON, and optString gives an empty string for a missing
        // "url" or "provisionalCookies" key. A body that is not valid JSON starts nothing and
        // leaves this screen open.
        try {
            JSONObject jsonBody = new JSONObject(loginResult);

            String url = jsonBody.optString("url");
            String cookies = jsonBody.optString("provisionalCookies");

            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("request_code", 2);

            intent.putExtra("upgrade_url",
                    url);

            intent.putExtra("provisional_cookies",
                    cookies);

            startActivityForResult(intent, 922);


        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only two cases finish this screen. The first is RESULT_OK from the services screen on a
        // settings launch, with no data passed on. The second is RESULT_OK from the fallback
        // request, with its data passed on. Every other request or result, including the sign-up
        // request, is ignored here.
        if (mLaunchFromSetting && requestCode == ACTIVITY_REQUEST_CODE_ACCOUNT_SERVICES) {
            // If the login is successful, the user should be finished
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_FALLBACK) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * True only when a listener is registered, the login was not launched from settings, and the
     * intent set "notify_listener" to true.
     */
    protected boolean shouldNotifiyListener() {
        // don't let listener receive the result for SL login from setting
        return (mAccountManager.getLoginListener() != null && !mLaunchFromSetting
                && (getIntent().getBooleanExtra(
                "notify_listener", false)));
    }
}
