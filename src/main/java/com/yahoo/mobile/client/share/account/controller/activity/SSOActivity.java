/*
 * Fills a list with the device's accounts after the caller's filter, and turns a tap into a
 * single-tap login for that account's user name through the base class. When auto sign-in is set,
 * a zero-tap login starts as soon as the layout is ready. Adding an account opens the sign-in web
 * screen for a result; a successful result is passed back unchanged and closes the picker. Leaving
 * with back reports a failed login to the caller's listener when the base class says it should be
 * notified.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.controller.AccountFilter;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Account picker: signs in with one of the accounts on the device (the "yid" extra signs in with
 * that one at once), or adds another one through the sign-in web screen. The result goes back to
 * the caller with the yid.
 */
public class SSOActivity extends BaseLoginActivity {

    /**
     * Marks results from the sign-in web screen; any other request code goes to the base class.
     */
    private static final int ACTIVITY_REQUEST_CODE_SIGN_IN = 921;

    private ListView mAccountList;
    /**
     * Holds the listed accounts in display order, so a list position indexes this list directly.
     */
    private final List<IAccount> mAccounts = new ArrayList<>();

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.account_sso);
    }

    @Override
    protected void initializeLayout() {
        mAccountList = (ListView) findViewById(R.id.account_sso_list);
        mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped account's user name becomes the yid that the base class login uses.
                mYid = mAccounts.get(position).getUserName();
                doLogin(AccountLoginTask.LoginMethod.SINGLETAP);
            }
        });
        findViewById(R.id.account_sso_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtils.logEvent(Constants.EVENT_SSO_ADD_ACCOUNT, true, null);
                Intent intent = new Intent(SSOActivity.this, SignInWebActivity.class);
                intent.putExtra("signin_uri", AccountManager.getLoginUrl(getApplicationContext()));
                intent.putExtra("signin_method", "signin");
                intent.putExtra(SignInWebActivity.LAUNCHED_BY_SSO, true);
                // Passes on the caller's notify-listener flag, false when absent, along with
                // whether the picker was launched from settings.
                intent.putExtra(AccountManager.KEY_NOTIFY_LISTENER, getIntent().getBooleanExtra(AccountManager.KEY_NOTIFY_LISTENER, false));
                intent.putExtra(ACCOUNT_LAUNCH_FROM_SETTING, mLaunchFromSetting);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SIGN_IN);
            }
        });
        if (mAutoSignIn) {
            doLogin(AccountLoginTask.LoginMethod.ZERO_TAP);
        }
    }

    /**
     * Lists the accounts on the device, less those the caller filtered out.
     */
    @Override
    protected void initializeFields() {
        AccountUtils.logScreenView(Constants.SCREEN_SSO);
        // Cleared first so that running this again does not list accounts twice. It needs
        // mAccountList, so initializeLayout must have run.
        mAccounts.clear();
        Set<IAccount> accounts = mAccountManager.getAllAccounts();
        if (!Util.isEmpty(accounts)) {
            mAccounts.addAll(accounts);
        }
        AccountFilter.getFromIntentExtras(getIntent().getExtras()).filter(mAccounts);
        List<String> names = new ArrayList<>();
        // One display name per remaining account, in the same order as mAccounts, which keeps taps
        // and list entries aligned.
        for (IAccount account : mAccounts) {
            names.add(AccountUtils.getDisplayName(account));
        }
        mAccountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onLoginError(int errorCode, String yid) {
        // Only a toast is shown, and the picker stays open so another account can be tried.
        Toast.makeText(this, AccountErrors.getMessage(this, errorCode), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_CODE_SIGN_IN) {
            // A cancelled or failed sign-in leaves the picker open; only RESULT_OK is forwarded,
            // with the web screen's data as is.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the picker is a cancelled sign-in for the caller's listener.
        if (shouldNotifiyListener()) {
            // Reported with error code 0 and a null yid, and the listener is reset after being
            // told.
            mAccountManager.getLoginListener().onLoginFailure(0, null);
            mAccountManager.resetLoginListener();
        }
        super.onBackPressed();
    }
}
