/*
 * Drives the account info, account switcher, terms and privacy, and traps screens under
 * Robolectric against the fixture's server, with alice created and signed in before each test.
 * Each test builds a screen from an intent builder or from an intent another screen started. It
 * then waits through AccountFixture.await for asynchronous loading before reading the view tree or
 * the web view's last URL. withText finds rows by their shown text, and loadedUrl waits until a
 * web screen has loaded a real page, so asserted URLs can be compared with the server's baseUrl.
 * The fixture is closed after every test and rebuilt before the next.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.account.controller.activity.MemberCenterWebActivity;
import com.yahoo.mobile.client.share.account.controller.activity.TermsAndPrivacyWebActivity;
import com.yahoo.mobile.client.share.account.controller.activity.TrapsActivity;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountSwitcherActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.AccountInfoIntentBuilder;
import com.yahoo.mobile.client.share.account.intentbuilder.AccountSwitcherActivityIntentBuilder;
import com.yahoo.mobile.client.share.account.intentbuilder.PrivacyIntentBuilder;
import com.yahoo.mobile.client.share.account.intentbuilder.TermsIntentBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens of a signed-in account: info, switcher, terms and privacy, traps. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Rebuilt in setUp for each test; gives the tests the server, the app and the account manager
     * they share.
     */
    private AccountFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.signIn("alice", "secret");
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** The shown view with this text, searched depth first. */
    private static View withText(View view, String text) {
        // The view itself is checked first, then each child in order, so the first match in a
        // depth-first walk wins, and null comes back when nothing in the tree matches. The whole
        // text must be equal, so "Alice" does not find a row showing "Alice Liddell".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String loadedUrl(Activity screen) throws Exception {
        WebView web = screen.findViewById(R.id.webview);
        // A web view can report about:blank before its real page, so waiting only for a non-null
        // URL could return that placeholder; the wait ends once some other URL has loaded.
        AccountFixture.await(() -> shadowOf(web).getLastLoadedUrl() != null && !"about:blank".equals(shadowOf(web).getLastLoadedUrl()));
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * The tall screen gives the RecyclerView room to lay out every row, since it only creates
     * views for rows that fit and withText can only find views that exist.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void accountInfoShowsTheServiceItemsAndLinkedMailboxesAndOpensAnItem() throws Exception {
        fixture.server.user("alice").linkedMailboxes.put("m1", "alice@mail.example");
        Activity info = Robolectric.buildActivity(AccountInfoActivity.class,
                new AccountInfoIntentBuilder(fixture.app).setUsername("alice").build()).setup().get();
        RecyclerView list = info.findViewById(R.id.account_info_items_list);
        // Linked mailboxes arrive from the server after the screen opens, so the test waits for
        // that row before checking the other rows.
        AccountFixture.await(() -> withText(list, "alice@mail.example") != null);
        assertNotNull(withText(list, "Personal info"));
        assertNotNull(withText(list, "Alice Liddell"));

        ((View) withText(list, "Name").getParent()).performClick();
        // Clicking the Name row's parent started an activity; its intent builds the member center
        // screen, whose page must be the server's personal info URL with a query string.
        Intent item = shadowOf(info).getNextStartedActivity();
        String url = loadedUrl(Robolectric.buildActivity(MemberCenterWebActivity.class, item).setup().get());
        assertTrue(url, url.startsWith(fixture.server.baseUrl() + "/account/personalinfo?"));
    }

    @Test
    public void switcherMakesTheChosenAccountActive() throws Exception {
        fixture.server.addUser("bob", "pass", "Bob", "Builder");
        fixture.signIn("bob", "pass");
        Activity switcher = Robolectric.buildActivity(AccountSwitcherActivity.class,
                new AccountSwitcherActivityIntentBuilder(fixture.app).build()).setup().get();
        // Both accounts are signed in, bob last, and the list fills asynchronously, so the test
        // waits for alice's row; the click then lands two levels above the name text, on the row
        // item.
        AccountFixture.await(() -> withText(switcher.findViewById(R.id.yahoo_account_inset_view), "alice") != null);

        ((View) withText(switcher.findViewById(R.id.yahoo_account_inset_view), "alice").getParent().getParent()).performClick();
        // Choosing an account finishes the switcher, and only after that is the active account
        // checked.
        AccountFixture.await(switcher::isFinishing);
        assertEquals("alice", fixture.accountManager().getCurrentActiveAccount());
    }

    @Test
    public void termsAndPrivacyOpenTheLinksTheServiceGives() throws Exception {
        // Each builder selects which link the same activity loads, here the server's terms page
        // and then its privacy page.
        Activity terms = Robolectric.buildActivity(TermsAndPrivacyWebActivity.class,
                new TermsIntentBuilder(fixture.app).build()).setup().get();
        assertEquals(fixture.server.baseUrl() + "/legal/terms", loadedUrl(terms));
        Activity privacy = Robolectric.buildActivity(TermsAndPrivacyWebActivity.class,
                new PrivacyIntentBuilder(fixture.app).build()).setup().get();
        assertEquals(fixture.server.baseUrl() + "/legal/privacy", loadedUrl(privacy));
    }

    @Test
    public void aTrapIsFetchedShownAndClearedOnItsPage() throws Exception {
        // Adds a pending trap for alice on the server, for the account manager to find on its next
        // check.
        fixture.server.user("alice").traps.add("verifyPhone");
        AccountManager accountManager = fixture.accountManager();
        // The first ask only starts the check; the trap is there when it ends.
        assertNull(accountManager.getTrapsIntent("alice"));
        AccountFixture.await(() -> accountManager.getTrapsIntent("alice") != null);

        // The intent returned once the check has ended starts the traps screen on the trap's own
        // page.
        TrapsActivity traps = Robolectric.buildActivity(TrapsActivity.class, accountManager.getTrapsIntent("alice")).setup().get();
        String url = loadedUrl(traps);
        assertTrue(url, url.startsWith(fixture.server.baseUrl() + "/account/traps/verifyPhone"));
        // Submitting alice's credentials on the trap page and following the redirect clears the
        // trap at the server and finishes the screen; after that no traps intent is returned for
        // alice.
        AccountFixture.followRedirect(traps, AccountFixture.submit(traps, "alice", "secret"));
        assertTrue(traps.isFinishing());
        assertTrue(fixture.server.user("alice").traps.isEmpty());
        assertNull(accountManager.getTrapsIntent("alice"));
    }
}
