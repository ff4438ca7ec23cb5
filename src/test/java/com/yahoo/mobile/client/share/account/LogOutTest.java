/*
 * Signs alice in, signs her out through AccountViewController, and checks that the local account,
 * the system account's Y cookie, the active account and the server session are all cleared. Two
 * signals are awaited: the completion listener passed to signOut, and the signed-out broadcast,
 * which carries the account name as an extra. They can arrive in either order, so the test counts
 * entries and then checks that each is present rather than where it sits.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yahoo.mobile.client.share.account.controller.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    private AccountFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void logOutClearsTheCredentialsAndTellsTheListeners() throws Exception {
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.signIn("alice", "secret");
        List<String> told = new ArrayList<>();
        // Registered before signOut starts, so the broadcast cannot be missed.
        fixture.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add("broadcast " + intent.getStringExtra("accountName"));
            }
        }, new IntentFilter("com.yahoo.android.account.signed.out"));

        // The listener adds "complete" when the logout task ends.
        new AccountViewController(fixture.accountManager()).signOut(fixture.caller, "alice",
                new AccountLogoutTaskHandler.OnTaskCompleteListener() {
                    @Override
                    public void onComplete() {
                        told.add("complete");
                    }
                }, 1);
        // Waits for both signals before checking any state.
        AccountFixture.await(() -> told.size() == 2);

        Account alice = (Account) fixture.accountManager().getAccountSynchronized("alice");
        assertFalse(alice.isLoggedIn());
        assertNull(alice.getTCookie());
        // The Y cookie must also be gone from the system account's user data, not only from the
        // library's Account.
        assertNull(android.accounts.AccountManager.get(fixture.app).getUserData(
                new android.accounts.Account("alice", Constants.ACCOUNT_TYPE(fixture.app)), Constants.KEY_Y_COOKIE));
        assertNull(fixture.accountManager().getCurrentActiveAccount());
        assertFalse(fixture.server.isSignedIn("alice"));
        assertTrue(told.contains("complete"));
        assertTrue(told.contains("broadcast alice"));
    }
}
