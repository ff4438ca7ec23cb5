/*
 * Tests the account-key push flow. A user signs in through the fixture, and the server then issues
 * an approval request whose payload is broadcast to the app as a push. The app must acknowledge
 * the push, post a notification and offer both an approval screen and yes/no actions. setUp gives
 * each test a fresh AccountFixture that starts the server and points the SDK at it, and tearDown
 * stops it, so tests share no server state. The second test checks that with two signed-in
 * accounts each notification's actions carry its own account id.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.controller.service.AccountKeyAuthService;
import com.yahoo.platform.mobile.crt.service.push.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountKeyPushTest {
    /**
     * Recreated for each test; its server, application and caller activity are used by every step.
     */
    private AccountFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new AccountFixture();
    }

    @After
    public void tearDown() {
        // Runs after every test so the server URL system property does not carry over into later
        // tests.
        fixture.close();
    }

    @Test
    public void aPushForTheAccountShowsTheApprovalNotificationAndScreen() throws Exception {
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.signIn("alice", "secret");
        String message = fixture.server.requestAccountKey("alice");
        // The payload's meta.message_id is the key for looking up the server's record of this
        // request later.
        String request = new JSONObject(message).getJSONObject("meta").getString("message_id");

        // The push channel delivers the message; the app is in the background.
        fixture.app.sendBroadcast(new Intent(PushService.ACTION_RECEIVE).setPackage(fixture.app.getPackageName())
                .putExtra(PushService.EXTRA_TOPIC, "auth").putExtra(PushService.EXTRA_PAYLOAD, message));
        // A condition that is already true still idles the main looper once, so the broadcast is
        // delivered before the test moves on.
        AccountFixture.await(() -> true);
        // The delivery is acknowledged to the service.
        Robolectric.buildIntentService(AccountKeyAuthService.class, shadowOf(fixture.app).getNextStartedService()).create().handleIntent();
        assertTrue(fixture.server.keyRequest(request).acked);

        NotificationManager notifications = (NotificationManager) fixture.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Are you trying to sign in?", shadowOf(notification).getContentText());
        // Two actions: the one at index 1 is used below as "Yes".
        assertEquals(2, notification.actions.length);

        // Its screen shows the service's approval page.
        Intent screen = shadowOf(notification.contentIntent).getSavedIntent();
        Activity approval = Robolectric.buildActivity(AccountKeyNotificationActivity.class, screen).setup().get();
        String page = shadowOf((WebView) approval.findViewById(R.id.webview)).getLastLoadedUrl();
        // The approval page must be on the fixture's server and carry the request id as req.
        assertTrue(page, page.startsWith(fixture.server.baseUrl() + "/account/module/authorize?"));
        assertTrue(page, page.contains("req=" + request));

        // "Yes" on the notification approves the sign-in and clears the notification.
        Intent yes = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        // Running the Yes intent through the service approves the request on the server and
        // removes the notification.
        Robolectric.buildIntentService(AccountKeyAuthService.class, yes).create().handleIntent();
        assertEquals("approved", fixture.server.keyRequest(request).state);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void eachAccountsApprovalNotificationAnswersForThatAccount() throws Exception {
        fixture.server.addUser("alice", "secret", "Alice", "Liddell");
        fixture.server.addUser("bob", "pass", "Bob", "Builder");
        fixture.signIn("alice", "secret");
        // A second sign-in may pass through the account picker, which signIn handles.
        fixture.signIn("bob", "pass");

        // Both accounts get an approval request while the app is in the background.
        for (String name : new String[] {"alice", "bob"}) {
            fixture.app.sendBroadcast(new Intent(PushService.ACTION_RECEIVE).setPackage(fixture.app.getPackageName())
                    .putExtra(PushService.EXTRA_TOPIC, "auth").putExtra(PushService.EXTRA_PAYLOAD, fixture.server.requestAccountKey(name)));
            // Idling after each broadcast delivers each push before the next request is made.
            AccountFixture.await(() -> true);
        }

        NotificationManager notifications = (NotificationManager) fixture.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per account, so neither push replaced the other.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // The account id comes from the screen intent and is the reference value for both
            // action intents.
            String yid = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("yid");
            // "No" and "Yes" answer for the account the notification is about.
            assertEquals(yid, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getStringExtra("yid"));
            assertEquals(yid, shadowOf(notification.actions[1].actionIntent).getSavedIntent().getStringExtra("yid"));
        }
    }
}
