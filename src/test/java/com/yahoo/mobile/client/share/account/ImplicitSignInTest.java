/*
 * Checks two recoveries of alice's signed-in state. In the first, a restart finds expired cookies
 * and fetches new ones. In the second, the app's preferences are wiped as on a reinstall, and an
 * implicit sign-in then restores the account from the system account. The server issues cookies
 * with a lifetime of zero, so the ones from signIn are stale from the start.
 * AccountManager.resetInstance drops the current manager, so the next fixture.accountManager()
 * call works like a new start reading stored state.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImplicitSignInTest {
    private AccountFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private String tCookie() {
        // Reads the T cookie from the current manager's stored account; the cast is needed because
        // getTCookie belongs to Account, not IAccount.
        return ((Account) fixture.accountManager().getAccountSynchronized("alice")).getTCookie();
    }

    @Test
    public void expiredCookiesAreRefreshedAndAStoredAccountSignsInImplicitly() throws Exception {
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.server.setCookieLifetime(0);
        fixture.signIn("alice", "secret");
        String expiredT = tCookie();

        // The next start finds the active account's cookies expired and fetches new ones.
        AccountManager.resetInstance();
        // The refresh runs in the background, so the test waits until the stored cookie differs
        // from the expired one.
        AccountFixture.await(() -> !expiredT.equals(tCookie()));

        // A reinstalled app keeps the system's account (and its token) but not its cookies.
        fixture.app.getSharedPreferences(AccountUtils.getSharedPrefsId(), Context.MODE_PRIVATE).edit().clear().commit();
        // Both the account library's and the shared utility's preferences are cleared, leaving
        // only the data held with the system account.
        fixture.app.getSharedPreferences(Util.getSharedPrefsId(fixture.app), Context.MODE_PRIVATE).edit().clear().commit();
        AccountManager.resetInstance();
        AccountManager accountManager = fixture.accountManager();
        // Without its preferences the account is still known through the system but is not logged
        // in.
        assertFalse(accountManager.getAccountSynchronized("alice").isLoggedIn());

        List<String> results = new ArrayList<>();
        // The listener records the yid on success or the error code on failure, so a failed
        // sign-in shows its code in the assertion message instead of as a timeout.
        accountManager.signIn(new IAccountImplicitLoginListener() {
            @Override
            public void onLoginSuccess(String yid) {
                results.add(yid);
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                results.add("failure " + errorCode);
            }
        });
        AccountFixture.await(() -> !results.isEmpty());
        assertEquals("alice", results.get(0));
        IAccount account = accountManager.getAccountSynchronized("alice");
        assertTrue(account.isLoggedIn());
        // The implicit sign-in fetched new cookies rather than keeping the expired ones.
        assertNotEquals(expiredT, tCookie());
    }
}
