package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.controller.activity.AlertUtils;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountProgressDialog;
import com.yahoo.mobile.client.share.account.model.ErrorResponse;
import com.yahoo.mobile.client.share.account.model.LogoutPostBody;

import java.net.HttpURLConnection;

/**
 * A helper class that wraps logout task.  It provides additional functionality such as:
 *   - Explicit logout function from API call and clearing credentials
 *   - Prompt user if logout fails with option to cancel or continue
 *   - Show progress dialog while logout runs
 */
public class AccountLogoutTaskHandler implements AccountLogoutTask.Listener {

    private AccountLogoutTask mAccountLogoutTask;
    private Activity mActivity;
    private OnTaskCompleteListener mListener;
    AccountProgressDialog mProgressDialog;
    private AccountManager mAccountManager;
    private int mSignOutReason;
    private String mUserName;
    private boolean mIsLogoutFromApp;
    
    static final String TAG = "LogoutTaskHandler";
    
    /**
     * A listener used to notify the calling method of the completion of the logout task.
     */
    public abstract static class OnTaskCompleteListener {
        
        /**
         * Called when the task finishes.
         */
        public abstract void onComplete();

        /**
         * Called when the task is manually cancelled by the user.
         */
        public void onCancel() {
            // NO-OP
        }
    }
    
    public AccountLogoutTaskHandler(Activity activity, AccountManager accountManager,
                                    int signoutReason) {
        mActivity = activity;
        mAccountManager = accountManager;
        mSignOutReason = signoutReason;
        // sign out reason 0 means removal from device
        if (mSignOutReason != 0) {
            mIsLogoutFromApp = true;
        }
    }
    
    /**
     * Sets the listener that will be called by the task when complete
     *
     * @param listener The listener that will be called by the task when complete
     */
    public void setListener(OnTaskCompleteListener listener) {
        mListener = listener;
    }
    
    /**
     * Executes the logout task
     * 
     * @param userName The yahoo id to logout of
     * @param hardLogout whether to perform a hard logout
     */
    public void executeTask(String userName, boolean hardLogout) {
        
        if (userName == null) {
            throw new IllegalArgumentException("User name must not be null");
        }
        mUserName = userName;

        mAccountLogoutTask = new AccountLogoutTask
                 .Builder(mAccountManager)
                 .setLogoutRequestParams(mUserName, mActivity.getPackageName(), 
                         new LogoutPostBody(hardLogout, mIsLogoutFromApp, AccountUtils.getDeviceId(mActivity)))
                 .setListener(this)
                 .build();

        showProgressDialog();
        mAccountLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});

    }
    
    protected AccountLogoutTask getAccountLogoutTask() {
        return mAccountLogoutTask;
    }
    
    @Override
    public void onSuccess() {
        dismissProgressDialog();
        logoutUserFromApp();
        
        if (mListener != null) {
            mListener.onComplete();
        }
    }

    @Override
    public void onFailure(int respCode, String respType, String respBody) {
        dismissProgressDialog();
        
        if (respCode == AccountNetworkAPI.HTTP_428) {
            ErrorResponse errorResponse = ErrorResponse.fromJson(respBody);
            if (!mActivity.isFinishing()) {
                final Dialog dlgTwoBtn = new Dialog(mActivity);
                dlgTwoBtn.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                    public void onCancel(DialogInterface dialog) {
                        onLogoutDialogDismiss();
                    }
                });

                CustomDialogHelper.generateTwoButtonDialog(dlgTwoBtn,
                        errorResponse.getResponseBody().getMessage(),
                        mActivity.getString(R.string.cancel),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dlgTwoBtn.dismiss();
                                onLogoutDialogDismiss();
                            }
                        },
                        mActivity.getString(R.string.account_remove_label),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlgTwoBtn.dismiss();
                                executeTask(mUserName, true);
                            }
                        });
                dlgTwoBtn.setCancelable(true);
                dlgTwoBtn.setCanceledOnTouchOutside(true);
                dlgTwoBtn.show();
            }
        } else if (respCode == HttpURLConnection.HTTP_INTERNAL_ERROR || respCode == 2308) {
            // No network connection or SSL handshake error
            if (!mActivity.isFinishing()) {
                final Dialog dlgSigout = new Dialog(mActivity);

                CustomDialogHelper.generateOneButtonDialogWithTitle(dlgSigout,
                        mActivity.getString(R.string.account_unable_to_signout),
                        mActivity.getString(R.string.account_check_connection),
                        mActivity.getString(R.string.account_ok),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dlgSigout.dismiss();
                                //dismiss event
                                onLogoutDialogDismiss();
                            }
                        });

                dlgSigout.setCancelable(true);
                dlgSigout.setCanceledOnTouchOutside(true);
                dlgSigout.show();
            }
        } else if (respCode == 2306) {
            // SSL peer not verified
            if (!mActivity.isFinishing()) {
                AlertUtils.showNetworkAuthenticationDialog(mActivity);
            }
        } else {
            // Other errors
            Log.e(TAG, "Logout network call failed with code : " + respCode);

            logoutUserFromApp();
            if (mListener != null) {
                mListener.onComplete();
            }
        }
    }

    private void onLogoutDialogDismiss() {
        if (mListener != null) {
            mListener.onCancel();
        }
        // Logs Cancel of Removal from Device
        if (mSignOutReason == 0) {
            EventParams ep = new EventParams();
            ep.addToStore("success", false);
            AccountUtils.logEvent("asdk_manage_accounts_remove_account", true, ep, 3);
        }
    }

    void showProgressDialog() {
        if (!mActivity.isFinishing()) {
            mProgressDialog = AccountProgressDialog.show(mActivity, false, null);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void dismissProgressDialog() {

        if (!mActivity.isFinishing()) {
            try {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException while dismissing Progress Dialog");
            }
        }
    }
    
    /**
     * Logout from app
     */
    private void logoutUserFromApp() {
        if (mSignOutReason == 0) { // logout only from this device 
            // remove local saved credentials;
            mAccountManager.signoutFromDevice(mUserName);
        } else {
            mAccountManager.signOut(mUserName, mIsLogoutFromApp, mSignOutReason);
        }
    }
}
