/*
 * Gate screen that asks for the device credential before the app goes on. It shows the app's name
 * in a title and description, and when the SecurityManager reports the app as protected it opens
 * the system confirm-credential screen at once, and again from the button. Every exit goes through
 * finish(int), which sets the result and tells the app lifecycle handler that the application has
 * started before closing. If the device has no secure lock, the protection flags are cleared and a
 * settings dialog is shown instead.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;

public class BaseSecurityActivity extends BaseAccountActivity implements View.OnClickListener {

    /**
     * Set in onCreate and read by onResume, onActivityResult, onClick and onBackPressed, so it
     * must be set before any of them run.
     */
    private com.yahoo.mobile.client.share.account.SecurityManager mSecurityManager;
    /**
     * Created once and reused, so repeated back presses show the same toast instead of stacking
     * new ones.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yahoo_account_base_security);

        CharSequence applicationName = AccountUtils.getApplicationName(this);

        TextView tv = (TextView) findViewById(R.id.base_security_title);
        tv.setText(getString(R.string.account_security_base_security_message
                , applicationName));

        tv = (TextView) findViewById(R.id.base_security_desc);
        tv.setText(getString(R.string.account_security_base_security_desc
                , applicationName));

        findViewById(R.id.yahoo_account_security_button).setOnClickListener(this);
        mSecurityManager = ((AccountManager) AccountManager.getInstance(this)).getSecurityManager();

        // Ask for the device credentials right away when the app is protected
        if (mSecurityManager.isAppProtected()) {
            launchConfirmCredentialsActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, after the credential launch in onCreate. Dismissing the dialog
        // finishes with RESULT_OK, so on an unsecured device the user is let through.
        if (!mSecurityManager.isDeviceSecure()) {
            // if not secured, set app protected and accounts protect flags to false
            mSecurityManager.setAppProtected(false);
            mSecurityManager.setAccountsProtected(false);
            Dialog dialog = AlertUtils.createSecuritySettingsDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialoginterface) {
                    finish(RESULT_OK);
                }});
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code that launchConfirmCredentialsActivity uses.
        if (requestCode == 100) {
            // return from Confirm Credential activity
            if (resultCode == RESULT_OK) {
                // user successfully passed the confirm credential activity.
                finish(resultCode);
            } else if (!mSecurityManager.isAppProtected()) {
                finish(RESULT_OK);
            }
        } else {
            // Any other request code goes to the base handling, then the screen finishes with the
            // returned result code.
            super.onActivityResult(requestCode, resultCode, data);
            finish(resultCode);
        }
    }

    private void showToast() {
        if (mToast == null) {
            mToast = Toast.makeText(this, R.string.account_security_authentication_required,
                    Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private void finish(int resultCode) {
        setResult(resultCode);

        // notify the lifecycle handler that the application has started
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(this);
        // The handler is notified after the result is set and before the activity closes.
        accountManager.getAppLifecyleHandler().onApplicationStarted(this);

        finish();
    }

    private void launchConfirmCredentialsActivity() {
        Intent intent = mSecurityManager.getConfirmDeviceCredentialIntent();
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.yahoo_account_security_button) {
            if (mSecurityManager.isAppProtected()) {
                launchConfirmCredentialsActivity();
            } else {
                finish(RESULT_OK);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press only leaves when the app is unprotected, and it reports RESULT_CANCELED.
        if(!mSecurityManager.isAppProtected()) {
            finish(RESULT_CANCELED);
        } else {
            // show toast only when application protected
            showToast();
        }
    }
}
