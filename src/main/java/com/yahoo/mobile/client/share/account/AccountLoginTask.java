/*
 * Runs one sign-in on a background thread and reports the outcome. AccountLoginTask wraps a single
 * LoginTask, which is an AsyncTask. doLogin or doLoginAfterCmd checks the username and starts it.
 * doInBackground asks the AccountManager singleton to create or update the account and turns a
 * caught error into a LoginState. On the main thread, onPostExecute or onCancelled then clears the
 * pending task, records telemetry and sign-in events, and notifies the listener, callbacks and a
 * BaseLoginActivity context. The error code and message caught in the background are kept in
 * fields for the main-thread step. An AsyncTask can run only once, so each AccountLoginTask serves
 * a single login.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountLoginHelper.LoginErrorException;
import com.yahoo.mobile.client.share.account.AccountLoginHelper.LoginState;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.TelemetrySession;
import com.yahoo.mobile.client.share.account.controller.activity.BaseLoginActivity;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginTask {

    private static final String TAG = AccountLoginTask.class.getSimpleName();

    /**
     * All three public methods delegate to this task, which the constructor creates.
     */
    ILoginTask mLoginTask;

    public AccountLoginTask(Context context) {
        mLoginTask = new LoginTask(context);
    }

    public void doLogin(Object params, IAccountLoginListener listener) {
        mLoginTask.doLogin(params, listener);
    }

    public void doLoginAfterCmd(Object params, IAccountLoginListener listener, Runnable cmd) {
        mLoginTask.doLoginAfterCmd(params, listener, cmd);
    }

    public void cancelLogin() {
        mLoginTask.cancelLogin();
    }

    /**
     * toString yields the tracking strings "signin_onetap" for SINGLETAP and "signin_zerotap" for
     * ZERO_TAP; logSignInEvent compares the tracking method against the latter.
     */
    public static enum LoginMethod {
        SINGLETAP, ZERO_TAP;

        @Override
        public String toString() {
            String loginMethod = "signin_userpwd";
            switch (this) {
            case SINGLETAP:
                loginMethod = "signin_onetap";
                break;
            case ZERO_TAP:
                loginMethod = "signin_zerotap";
                break;
            default:
            	break;
            }
            return loginMethod;
        }
    }

    /**
     * LoginTask reads these private fields directly, which works because both classes are nested
     * in AccountLoginTask.
     */
    public static class LoginParameter {
        private String mUsername;

        /** The login method for tracking. */
        private String mTrackingLoginMethod;
        private boolean mIsZeroTap;

        public static class Builder {
            private LoginParameter mLoginParameter;

            public Builder() {
                mLoginParameter = new LoginParameter();
            }

            public Builder setUsername(String userName) {
                mLoginParameter.mUsername = userName;
                return this;
            }

            public Builder setTrackingLoginMethod(String loginMethod) {
                mLoginParameter.mTrackingLoginMethod = loginMethod;
                return this;
            }

            public Builder setIsZeroTap(boolean isZeroTap) {
                mLoginParameter.mIsZeroTap = isZeroTap;
                return this;
            }

            /**
             * Each call returns the same instance, so setters called after build still change the
             * built parameter.
             */
            public LoginParameter build() {
                return mLoginParameter;
            }
        }
    }

    interface ILoginTask {

        public void doLogin(Object params, IAccountLoginListener listener);

        public void doLoginAfterCmd(Object params, IAccountLoginListener listener, Runnable cmd);

        public boolean isLoginCancelled();

        public void cancelLogin();
    }

    /**
     * The parameters are a LoginParameter, optionally followed by a Runnable; the result is the
     * final LoginState.
     */
    private static class LoginTask extends AsyncTask<Object, Void, LoginState>
            implements ILoginTask {

        /** The app context. */
        protected final Context mContext;
        /**
         * This stays 0 unless doInBackground catches a LoginErrorException.
         */
        protected int mErrorCode;
        protected String mErrorMessage;
        /** The yahoo username. */
        protected String mUserName;
        /** The login listener. */
        private IAccountLoginListener mListener;
        /** The login method for tracking. */
        private String mTrackingLoginMethod;
        private boolean mIsZeroTap;

        public LoginTask(Context context) {
            mContext = context;
            // A telemetry session starts when the task is constructed and is finished in
            // onPostExecute on both branches.
            TelemetrySession.getInstance(mContext).start("asdk_login");
        }

        @Override
        public void doLogin(Object params, IAccountLoginListener listener) {
            // The listener and username are stored before the task starts, because onPostExecute
            // and onCancelled read them. An empty username throws on the caller's thread, and the
            // task is not started.
            mListener = listener;
            mUserName = ((LoginParameter) params).mUsername;
            if (Util.isEmpty(mUserName)) {
                throw new IllegalArgumentException("Null or empty username");
            }

            AccountUtils.runAsyncTask(this, params);
        }

        /**
         * Special login routine that runs a command before actually performing
         * the operation. The command will be run from the executor thread (to
         * enforce serial execution).
         * 
         * @param params
         * @param listener
         * @param cmd
         */
        @Override
        public void doLoginAfterCmd(Object params, IAccountLoginListener listener, Runnable cmd) {
            mListener = listener;
            mUserName = ((LoginParameter) params).mUsername;
            if (Util.isEmpty(mUserName)) {
                throw new IllegalArgumentException("Null or empty username");
            }

            // The command is passed as the second parameter, and doInBackground runs it before the
            // login on the serial executor's thread.
            this.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params, cmd);
        }

        @Override
        public boolean isLoginCancelled() {
            return isCancelled();
        }

        @Override
        public void cancelLogin() {
            this.cancel(true);
        }

        @Override
        protected LoginState doInBackground(Object... params) {
            // A task cancelled before it starts skips the login entirely; AsyncTask then calls
            // onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return LoginState.FAILURE;
            }

            LoginParameter loginParameter = (LoginParameter)params[0];

            if (params.length == 2) {
                ((Runnable) params[1]).run();
            }

            try {
                mIsZeroTap = loginParameter.mIsZeroTap;
                mTrackingLoginMethod = loginParameter.mTrackingLoginMethod;
                return ((AccountManager) AccountManager.getInstance(mContext))
                        .createOrUpdateAccount(mUserName, LoginTask.this);
            } catch (LoginErrorException e) {
                mErrorCode = e.getErrorCode();
                mErrorMessage = e.getErrorMessage();
                // Codes 1260 and 1261 are limited-capabilities results and map to
                // LIMITED_CAPABILITIES; any other caught error falls through to FAILURE.
                if (mErrorCode == 1260 || mErrorCode == 1261) {
                    return LoginState.LIMITED_CAPABILITIES;
                }
            } finally {
                // Because it sits in the finally block, the notify timer starts on every return
                // path through the try, and onPostExecute ends it on both of its branches.
                TelemetrySession.getInstance(mContext).beginTimedEvent("asdk_notify_ms");
            }

            return LoginState.FAILURE;
        }

        @Override
        protected void onPostExecute(LoginState result) {
            super.onPostExecute(result);
            final AccountManager accountMgr = (AccountManager) AccountManager.getInstance(mContext);
            // The pending task is cleared for this username first, whatever the result.
            accountMgr.clearLoginTaskForAccount(mUserName);

            TelemetrySession session = TelemetrySession.getInstance(mContext);
            session.addCustomParams("asdk_login_type", mTrackingLoginMethod);

            if (LoginState.SUCCESS.equals(result)) {
                // A successful sign-in is logged with error code 1 and the current account count.
                logSignInEvent(1, accountMgr.getAccountCount());
                // A non-zero-tap login always becomes the active account. A zero-tap login becomes
                // active only for a single-user setup or when no account is active yet.
                if (shouldSetAccountActive(accountMgr)) {
                    accountMgr.setCurrentActiveAccount(mUserName);
                }
                accountMgr.setZeroTapStatus(mUserName, true);

                session.endTimedEvent("asdk_notify_ms");
                session.finish();

                if (null != mListener) {
                    IAccount account = accountMgr.getAccountSynchronized(mUserName);
                    String displayName = account.getUserName();

                    // The display name is the cached account's user name; zero-tap logins report
                    // through onAutoLoginSuccess instead of onLoginSuccess.
                    if (mIsZeroTap) {
                        mListener.onAutoLoginSuccess(displayName);
                    } else {
                        mListener.onLoginSuccess(displayName);
                    }
                }

                AccountBroadcasts.sendLocalBroadcast(mContext, new AccountBroadcasts.SignInBroadcastBuilder(mUserName)
                        .build());

                accountMgr.getCallbackManager().notify(0);
            } else {
                // This is failed login situation. Log login error event here.
                logLoginError(result);
                // handleLoginError can rewrite mErrorMessage, so it must run before the message
                // reaches the listener and the activity.
                handleLoginError();

                session.endTimedEvent("asdk_notify_ms");
                session.addCustomParams("asdk_error_code", String.valueOf(mErrorCode));
                session.finish();
                notifyLoginError(result);
            }

            // A BaseLoginActivity context gets the result on both branches, with the possibly
            // rewritten message.
            if (mContext instanceof BaseLoginActivity) {
                ((BaseLoginActivity) mContext).showLoginResult(result, mErrorCode, mErrorMessage);
            }
        }

        /**
         * Only code 200 is handled. The message is parsed as JSON: a non-empty "url" replaces the
         * message and is logged as phonereg. Otherwise the message becomes null and the event is
         * logged as regular. For example, the message {"url":"x"} becomes "x".
         */
        void handleLoginError() {
            if (200 == mErrorCode) {
                String url = "";
                boolean isPhoneReg = false;

                try {
                    JSONObject jsonObj = new JSONObject(mErrorMessage);
                    url = jsonObj.getString("url");
                    isPhoneReg = !Util.isEmpty(url);
                } catch (JSONException e) {
                    // Cannot parse the url. isPhoneReg is still false.
                }

                EventParams params = new EventParams();
                if (isPhoneReg) {
                    mErrorMessage = url;
                    params.addToStore("a_method", "token_expiration_phonereg");
                } else {
                    mErrorMessage = null;
                    params.addToStore("a_method", "token_expiration_regular");
                }
                AccountUtils
                        .logEvent("asdk_token_expiration", false, params);
            }
        }

        private void logLoginError(LoginState result) {
            AccountManager accountMgr = (AccountManager) AccountManager.getInstance(mContext);
            // A cancellation code logs a cancel event. A FAILURE or LIMITED_CAPABILITIES result
            // logs a sign-in event with the error code. Any other state logs nothing here.
            if (mErrorCode == AccountLoginHelper.LOGIN_CANCELLED) {
                EventParams params = new EventParams();
                params.addToStore("a_method", "cancel_signin");
                AccountUtils.logEvent("asdk_cancel", true, params,
                        3);
            }
            else if (LoginState.FAILURE.equals(result) || LoginState.LIMITED_CAPABILITIES.equals(result)) {
                logSignInEvent(mErrorCode, accountMgr.getAccountCount());
            }
        }

        /**
         * If the listener is the AccountManager's registered login listener, it is told only for a
         * zero-tap FAILURE or LIMITED_CAPABILITIES, and the registration is then reset. Any other
         * listener is always told.
         */
        private void notifyLoginError(LoginState result) {
            AccountManager accountMgr = (AccountManager) AccountManager.getInstance(mContext);

            if (null != mListener) {
                if (accountMgr.getLoginListener() == mListener) {
                    if (shouldNotifyAccountManagerListenerOnFailure(result)) {
                        mListener.onLoginFailure(mErrorCode, mErrorMessage);
                        accountMgr.resetLoginListener();
                    }
                } else {
                    mListener.onLoginFailure(mErrorCode, mErrorMessage);
                }
            }
        }

        /**
         * Log sign in event.
         * 
         * @param errorCode
         *            the error code.
         * @param accCount
         *            the account count.
         */
        void logSignInEvent(int errorCode, int accCount) {
            EventParams evtParams = new EventParams();
            evtParams.addToStore("a_err", errorCode);
            evtParams.addToStore("a_nitems", accCount);
            evtParams.addToStore("a_pro", "y");
            evtParams.addToStore("a_bind", "y");
            evtParams.addToStore("a_method", mTrackingLoginMethod);
            // Zero-tap sign-ins pass false as the second logEvent argument; every other method
            // passes true.
            if ("signin_zerotap".equals(mTrackingLoginMethod)) {
                AccountUtils.logEvent("asdk_signin", false, evtParams,
                        3);
            } else {
                AccountUtils.logEvent("asdk_signin", true, evtParams,
                        3);
            }
        }

        private boolean shouldSetAccountActive(AccountManager accountMgr) {
            return !mIsZeroTap
                    || accountMgr.isSingleUser()
                    || Util.isEmpty(accountMgr.getCurrentActiveAccount());
        }

        private boolean shouldNotifyAccountManagerListenerOnFailure(LoginState result) {
            return mIsZeroTap && (LoginState.FAILURE.equals(result) || LoginState.LIMITED_CAPABILITIES.equals(result) );
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel. It logs the cancel, clears
         * the pending task, resets the account if it is logged in, and reports FAILURE with
         * LOGIN_CANCELLED to a BaseLoginActivity. mListener is not called on this path.
         */
        @Override
        protected void onCancelled() {
            // This is cancelled login situation. Log login error event here.
            EventParams params = new EventParams();
            params.addToStore("a_method", "cancel_signin");
            AccountUtils.logEvent("asdk_cancel", true, params,
                    3);

            final AccountManager accountMgr = (AccountManager) AccountManager.getInstance(mContext);
            accountMgr.clearLoginTaskForAccount(mUserName);

            IAccount account = AccountManager.getInstance(mContext).getAccountSynchronized(
                    mUserName);
            if (account.isLoggedIn()) {
                ((Account) account).resetAccount(true, accountMgr.getAppSrc());
            }

            if (mContext instanceof BaseLoginActivity) {
                ((BaseLoginActivity) mContext).showLoginResult(LoginState.FAILURE, AccountLoginHelper.LOGIN_CANCELLED,
                        mContext.getString(R.string.account_login_cancelled));
            }
        }
    }
}
