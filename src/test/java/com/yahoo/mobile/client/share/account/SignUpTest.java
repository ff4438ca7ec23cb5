/*
 * Runs sign-up through the sign-up screen: signUp starts it, the form is submitted with a new name
 * and password, and the redirect is followed until the screen finishes. The screen must return
 * RESULT_OK with the new yid in the "yid" extra. The new account must be active, logged in and
 * hold the guid the server gave it.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yahoo.mobile.client.share.account.controller.activity.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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
    public void signUpCreatesTheAccountAndSignsItIn() throws Exception {
        AccountManager accountManager = fixture.accountManager();
        accountManager.signUp(fixture.caller);
        ActivityController<SignUpActivity> screen = fixture.startedScreen(SignUpActivity.class);
        AccountFixture.followRedirect(screen.get(), AccountFixture.submit(screen.get(), "bob", "pass"));
        // Finishing is asynchronous, so the result and the account are only read once the screen
        // is finishing.
        AccountFixture.await(() -> screen.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals("bob", shadowOf(screen.get()).getResultIntent().getStringExtra("yid"));
        assertEquals("bob", accountManager.getCurrentActiveAccount());
        IAccount account = accountManager.getAccountSynchronized("bob");
        assertTrue(account.isLoggedIn());
        assertEquals(fixture.server.user("bob").guid, account.getGUID());
        // Only a name and a password were submitted, so the last name comes from the server's
        // record for the new user.
        assertEquals("Liddell", account.getLastName());
    }
}
