/*
 * Adds the settings fragment once and turns its two callbacks into SecurityManager updates.
 * Changing the accounts lock also marks the default account protection as overridden, while the
 * app lock is stored on its own.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.Constants;

/**
 * App lock settings screen: hosts SecuritySettingsFragment and stores its choices in the
 * SecurityManager.
 */
public class SecurityProtectionActivity extends BaseAccountActivity implements SecuritySettingsFragment.Callback {

    private com.yahoo.mobile.client.share.account.SecurityManager mSecurityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecurityManager = ((AccountManager) AccountManager.getInstance(this)).getSecurityManager();
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SecuritySettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, including returns to this screen.
        AccountUtils.logScreenView(Constants.SCREEN_SECURITY_SETTINGS);
    }

    @Override
    public void onSetAccountsLock(boolean lock) {
        // The override is recorded before the new lock value is stored.
        mSecurityManager.onDefaultAccountProtectionOverridden();
        mSecurityManager.setAccountsProtected(lock);
    }

    @Override
    public void onSetAppLock(boolean lock) {
        mSecurityManager.setAppProtected(lock);
    }
}
