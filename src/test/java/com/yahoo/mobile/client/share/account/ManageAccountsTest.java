/*
 * Covers the manage accounts screen and app id bookkeeping. The first test lists two signed-in
 * accounts, toggles alice off and on, and removes bob through edit mode and its confirmation
 * dialog. After each step it checks the library, the server and the system account store. The
 * second test shows that an app id which merely starts with this app's id does not keep an account
 * signed in once this app's own id is removed. row searches the screen field, so it is only called
 * after screen is set.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.ManageAccountsIntentBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountsTest {
    private AccountFixture fixture;
    /**
     * Set by the first test before row is used.
     */
    private ManageAccountsListActivity screen;

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** The list row of the account. */
    private View row(String name) {
        // Only rows the RecyclerView has laid out are its children, so an account that is not yet
        // shown fails as not listed.
        RecyclerView list = screen.findViewById(R.id.account_manage_accounts_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView email = list.getChildAt(i).findViewById(R.id.account_email);
            if (email != null && name.equals(email.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing account's name instead of a later NullPointerException.
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Looked up on every call, so the assertions see the state after each toggle.
     */
    private IAccount alice() {
        return fixture.accountManager().getAccountSynchronized("alice");
    }

    @Test
    public void accountsAreListedTurnedOffAndOnAndRemoved() throws Exception {
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.server.addUser("bob", "pass", "Bob", "Builder");
        fixture.signIn("alice", "secret");
        fixture.signIn("bob", "pass");
        AccountManager accountManager = fixture.accountManager();

        screen = Robolectric.buildActivity(ManageAccountsListActivity.class,
                new ManageAccountsIntentBuilder(fixture.app).build()).setup().get();
        // The condition already holds; the call is made only for the wait itself before any rows
        // are read.
        AccountFixture.await(() -> true);
        assertEquals("Alice Liddell", ((TextView) row("alice").findViewById(R.id.account_display_name)).getText().toString());

        // Off: the account is signed out (here and at the service) and disabled.
        row("alice").findViewById(R.id.account_state_toggle).performClick();
        // Turning an account off is asynchronous; once it is disabled it must also be logged out
        // both locally and at the server.
        AccountFixture.await(() -> !alice().isEnabled());
        assertFalse(alice().isLoggedIn());
        assertFalse(fixture.server.isSignedIn("alice"));

        // On: it signs in again with its token.
        row("alice").findViewById(R.id.account_state_toggle).performClick();
        // Turning it back on signs in again without any password being entered.
        AccountFixture.await(() -> alice().isLoggedIn());
        assertTrue(alice().isEnabled());
        assertTrue(fixture.server.isSignedIn("alice"));

        // Remove (in edit mode), confirmed: signed out and gone from the device.
        shadowOf(screen).clickMenuItem(R.id.account_edit_accounts);
        // Edit mode adds the remove controls to the rows, which bob's row then provides.
        AccountFixture.await(() -> true);
        row("bob").findViewById(R.id.account_remove).performClick();
        // The confirmation asks for no icon, so none shows.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.account_custom_dialog_icon).getVisibility());
        // Button two confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.account_custom_dialog_button_two).performClick();
        // Only bob is removed, so one account remains both in the library and in the system
        // account store.
        AccountFixture.await(() -> accountManager.getAllAccounts().size() == 1);
        assertFalse(fixture.server.isSignedIn("bob"));
        assertEquals(1, android.accounts.AccountManager.get(fixture.app).getAccountsByType(Constants.ACCOUNT_TYPE(fixture.app)).length);
    }

    @Test
    public void anotherAppIdThatHoldsThisAppsIdDoesNotKeepItSignedIn() throws Exception {
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.signIn("alice", "secret");
        AccountManager accountManager = fixture.accountManager();
        // The added id is this app's id with a suffix, so it starts with the app's own id.
        String appId = accountManager.getAppSrc();
        accountManager.addAppIdToAccount("alice", appId + "_tv");
        assertTrue(alice().isLoggedIn());
        // Once the app's own id is removed, the remaining longer id does not count, so ids are
        // matched whole, not by prefix.
        accountManager.removeAppIdFromAccount("alice", appId);
        assertFalse(alice().isLoggedIn());
    }
}
