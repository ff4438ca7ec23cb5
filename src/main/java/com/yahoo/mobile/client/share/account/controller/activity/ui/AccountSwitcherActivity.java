/*
 * Hosts an AccountInsetView in activity mode under a toolbar whose up button closes the screen.
 * When no account is active it opens account management or sign-in instead and closes itself. The
 * inset view reports HIDE_VIEW back through performAction, and any result from another screen
 * makes the list reload.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.activity.BaseAccountActivity;
import com.yahoo.mobile.client.share.util.Util;

/**
 * {@link AccountSwitcherActivity} shows a list of accounts, giving user the option to
 * switch to other available accounts
 */
public class AccountSwitcherActivity extends BaseAccountActivity
        implements AccountInsetView.ActionCallback {

    AccountInsetView mInsetView;
    private IAccountManager mAccountManager;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_inset_view);
        mInsetView = (AccountInsetView) findViewById(R.id.yahoo_account_inset_view);
        mInsetView.setActionCallback(this);
        mInsetView.enableActivityMode();

        mToolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setupToolbar();

        mAccountManager = AccountManager.getInstance(this);
        AccountViewController accountViewController =
                new AccountViewController(mAccountManager);
        // With no active account there is nothing to switch to: if accounts exist but
        // getAllEnabledAccounts returns null the user goes to account management, otherwise to
        // sign-in, and both paths finish this activity.
        if (Util.isEmpty(mAccountManager.getCurrentActiveAccount())) {
            if (mAccountManager.getAccountCount() > 0 &&
                    mAccountManager.getAllEnabledAccounts() == null) {
                accountViewController.manageAccounts(AccountSwitcherActivity.this);
            } else {
                accountViewController.signIn(AccountSwitcherActivity.this);
            }
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked again on each start, so coming back to this screen after the active account is
        // gone closes it.
        if (Util.isEmpty(mAccountManager.getCurrentActiveAccount())) {
            finish();
        }
        AccountUtils.logScreenView("asdk_account_switcher_screen", new EventParams(), 3);
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from a launched screen, whatever its request or result code, reloads the
        // list, since the accounts may have changed there.
        this.mInsetView.refreshData();
    }

    @Override
    public void performAction(@AccountInsetView.Action int actionType) {
        // Only HIDE_VIEW has a branch; other values are ignored.
        switch (actionType) {
            case AccountInsetView.HIDE_VIEW:
                finish();
                break;
        }
    }
}
