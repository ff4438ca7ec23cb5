/*
 * Feeds Parse push broadcasts to the app and checks the notifications and services that follow.
 * receive sends a push and idles; notificationSaying finds a posted notification by its text.
 * Robolectric records services the app starts without running them, so each test builds and starts
 * the service it needs by hand. The voice tests watch MediaPlayer through its shadow's create
 * listener.
 */
package com.yahoo.pineapple.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.parse.ParseUser;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.service.RichNotificationDownloadService;
import com.yahoo.pineapple.app.service.TokBoxService;
import com.yahoo.pineapple.app.service.VoiceNotificationPlaySoundService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void signOut() {
        AppCoreTests.signOut();
    }
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read through its shadow, which records the notifications the app posts.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** A friend request push becomes a notification that opens the sender's profile. */
    @Test
    public void aFriendRequestPushBecomesANotificationOpeningTheSendersProfile() throws Exception {
        // senderID in the push URI reappears as the profile id in the link the notification opens.
        receive(new JSONObject().put("alert", "Bob wants to be your friend")
                .put("uri", "movements://sendfriendrequest?senderID=bob1"));

        Notification shown = AppCoreTests.await("the notification", () -> notificationSaying("Bob wants to be your friend"));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // The notification's intent carries the push data as a JSON string under com.parse.Data,
        // the same extra receive uses.
        JSONObject data = new JSONObject(opens.getStringExtra("com.parse.Data"));
        assertEquals("app://links.example/profile/bob1", data.getString("uri"));
    }

    /**
     * A voice message push: the download service fetches the clip, the notification offers
     * "Play again", and that plays the clip.
     */
    @Test
    public void aVoicePushDownloadsTheClipWhichPlayAgainPlays() throws Exception {
        LocalParse.TestUser sender = LocalParse.signUp("voicefrom");
        LocalParse.TestUser recipient = LocalParse.signUp("voiceto");
        // 2000 zero bytes are enough: the clip is only downloaded, and played below through a
        // shadow player that needs only registered media info.
        JSONObject file = LocalParse.upload(sender, "hey.wav", "audio/x-wav", new byte[2000]);
        // The PokeSound links the uploaded file to the recipient; the push names it by objectID.
        JSONObject sound = LocalParse.create(sender, "PokeSound", new JSONObject()
                .put("soundFile", new JSONObject().put("__type", "File").put("name", file.getString("name")).put("url", file.getString("url")))
                .put("recipient", recipient.pointer()));
        // The download then runs as the recipient, whom the PokeSound names.
        ParseUser.become(recipient.sessionToken);

        receive(new JSONObject().put("alert", "Bob sent you a voice message")
                .put("uri", "movements://pokeuser?senderID=" + sender.id)
                .put("pokeSound", new JSONObject().put("objectID", sound.getString("objectId"))
                        .put("title", "Bob").put("alert", "Voice message")));
        // Robolectric only records the start, so the test creates the IntentService and passes the
        // intent to onStartCommand itself.
        Intent download = AppCoreTests.await("the download service", () -> shadowOf(app).getNextStartedService());
        assertEquals(RichNotificationDownloadService.class.getName(), download.getComponent().getClassName());
        IntentService service = Robolectric.buildIntentService(RichNotificationDownloadService.class, download).create().get();
        service.onStartCommand(download, 0, 1);

        Notification shown = AppCoreTests.await("the voice notification", () -> notificationSaying("Voice message"));
        // Its intent carries the downloaded clip as a FileProvider content URI in the soundUri
        // extra.
        assertEquals(app.getString(R.string.play_again), shown.actions[0].title.toString());
        Intent playAgain = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Uri clip = Uri.parse(playAgain.getStringExtra("soundUri"));
        assertEquals("com.yahoo.pineapple.fileprovider", clip.getAuthority());
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it; here 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created from here on, so the one the service
        // makes can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildService(VoiceNotificationPlaySoundService.class, playAgain).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /** While a video chat runs, the TokBox service keeps its "chatting" notification in the foreground. */
    @Test
    public void theChatServiceShowsItsForegroundNotification() {
        Intent start = new Intent(app, TokBoxService.class)
                .setAction("com.yahoo.pineapple.app.service.tokboxservice..action.startforeground");
        Service service = Robolectric.buildService(TokBoxService.class, start).create().startCommand(0, 1).get();

        // The shadow keeps the notification last passed to startForeground.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals(app.getString(R.string.chatting), shadowOf(foreground).getContentText().toString());
    }

    private void receive(JSONObject data) {
        // setPackage limits the broadcast to the app's own receivers; the push data goes as a JSON
        // string.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        // Lets the receiver's posted work run before the test looks for the notification.
        AppCoreTests.idle();
    }

    private Notification notificationSaying(String text) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            CharSequence shown = shadowOf(notification).getContentText();
            // Content text may be null; contentEquals compares the characters of any CharSequence.
            if (shown != null && text.contentEquals(shown)) {
                return notification;
            }
        }
        // Null when no notification shows the text.
        return null;
    }

    /** "Play again" with a clip that cannot be opened plays nothing and does not crash the service. */
    @Test
    public void playAgainWithAClipThatCannotBeOpenedDoesNotCrash() {
        Intent playAgain = new Intent("com.yahoo.pineapple.app.service.notificationservice.action.playvoicenotificationsound")
                .putExtra("soundUri", "file:///missing/clip.wav");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Robolectric.buildService(VoiceNotificationPlaySoundService.class, playAgain).create().startCommand(0, 1);

        // Passes if no player was made or none started; an exception from startCommand would
        // itself fail the test.
        for (ShadowMediaPlayer player : players) {
            assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        }
    }
}
