/*
 * Signs alice in through the sign-in web screen, first with a wrong password and then with the
 * right one, and checks the listener's results and what is stored. The listener turns each
 * callback into a string in results, so the order of outcomes can be checked by index. After
 * success the account must be active and the only one, logged in with the server's guid and first
 * name. It must also be in the system account store with T and Y cookies in its user data.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.account.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AccountFixture fixture;
    /**
     * Filled in callback order: index 0 is the refused attempt, index 1 the successful one.
     */
    private final List<String> results = new ArrayList<>();

    private final IAccountLoginListener listener = new IAccountLoginListener() {
        @Override
        public void onLoginSuccess(String yid) {
            results.add("success " + yid);
        }

        @Override
        public void onLoginFailure(int errorCode, String errorMsg) {
            results.add("failure " + errorCode);
        }

        @Override
        public void onAutoLoginSuccess(String yid) {
            results.add("auto " + yid);
        }
    };

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void signInStoresTheAccountWithItsCookiesAndReturnsIt() throws Exception {
        AccountServer.User alice = fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        AccountManager accountManager = fixture.accountManager();

        // The page refuses a wrong password; leaving the screen then reports the failure.
        accountManager.signIn(fixture.caller, null, null, listener);
        // startedScreen gives a controller for the sign-in activity that signIn started, so the
        // test can fill in its page.
        ActivityController<SignInWebActivity> screen = fixture.startedScreen(SignInWebActivity.class);
        // A refused form gives null, so there is no redirect to follow.
        assertNull(AccountFixture.submit(screen.get(), "alice", "wrong"));
        screen.get().onBackPressed();
        // Backing out reports error code 0, and nothing is stored: getAllAccounts gives null, not
        // an empty list, when no account exists.
        assertEquals("failure 0", results.get(0));
        assertNull(accountManager.getAllAccounts());

        accountManager.signIn(fixture.caller, null, null, listener);
        screen = fixture.startedScreen(SignInWebActivity.class);
        // Following the redirect from the accepted form completes sign-in, whose result arrives
        // asynchronously.
        AccountFixture.followRedirect(screen.get(), AccountFixture.submit(screen.get(), "alice", "secret"));
        AccountFixture.await(() -> results.size() == 2);

        assertEquals("success alice", results.get(1));
        assertEquals("alice", accountManager.getCurrentActiveAccount());
        assertEquals(1, accountManager.getAllAccounts().size());
        IAccount account = accountManager.getAccountSynchronized("alice");
        assertEquals(alice.guid, account.getGUID());
        assertTrue(account.isLoggedIn());
        assertEquals("Alice", account.getFirstName());
        android.accounts.AccountManager system = android.accounts.AccountManager.get(fixture.app);
        android.accounts.Account[] stored = system.getAccountsByType(Constants.ACCOUNT_TYPE(fixture.app));
        assertEquals("alice", stored[0].name);
        // Stored cookie values keep their names as prefixes, as in "T=..." and "Y=...".
        assertTrue(system.getUserData(stored[0], Constants.KEY_T_COOKIE).startsWith("T="));
        assertTrue(system.getUserData(stored[0], Constants.KEY_Y_COOKIE).startsWith("Y="));
    }
}
