/*
 * Entry activity for deep links. Each start opens a Branch session, and its callback calls
 * continueDeepLink. That method either sends the user through login or fetches the user and lets
 * SignedUpConsumer dispatch the link. Login is started with request code 0, and onActivityResult
 * uses that code to resume, retry or give up, so the steps repeat until login succeeds or is
 * cancelled.
 */
package com.yahoo.pineapple.app.deeplink;

import android.content.Intent;
import android.text.TextUtils;

import com.airbnb.deeplinkdispatch.DeepLinkHandler;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.start.ui.StartActivity;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.g.ParseRx;
import com.yahoo.pineapple.util.g.UserAuth;

import timber.log.Timber;

@DeepLinkHandler(DeepLinkTarget.class)
public class DeepLinkActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();

        // Check to see if we can get an invite with Branch
        io.branch.referral.Branch.getInstance().initSession(BranchInviteCallback.create(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the next Branch callback and the dispatcher read the
        // new link's data instead of the first one.
        setIntent(intent);
    }

    final void continueDeepLink() {
        User user = User.getCurrentUser();
        MainApplication context = (MainApplication) getApplicationContext();
        IAccountManager accountManager = context.getComponent().accountManager();

        // Both a current user and an active account are required; missing either one logs out
        // first, then StartLoginAction opens login.
        if (user == null || TextUtils.isEmpty(accountManager.getCurrentActiveAccount())) {
            UserAuth.logout()
                    .subscribe(StartLoginAction.create(this), ErrorLogConsumer.getInstance());
        } else {
            ParseRx.fetchIfNeeded(user)
                    .subscribe(SignedUpConsumer.create(this), LoginErrorConsumer.getInstance());
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                continueDeepLink();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                Timber.e("DeepLinkActivity::login failed", resultCode);
                startActivityForResult(new Intent(this, StartActivity.class), 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
