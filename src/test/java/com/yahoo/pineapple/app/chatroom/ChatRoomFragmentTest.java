/*
 * Exercises the video chat room as a signed-in user sees it. Before each test, the user me is
 * signed up and HomeActivity is started; the test then waits until ChatRoomFragment shows my own
 * tile with a view in its stream container. Other participants are OtherClient objects: each signs
 * up on the local Parse server, joins rooms through its cloud functions, and connects a Session in
 * this process, so it can publish video, send signals and record the signals the room sends. The
 * tests cover joining and leaving, the call controls, moving between rooms, onboarding tips,
 * private rooms, locking, shared videos and photos, and emoji. After each test, every OtherClient
 * session that was opened is disconnected and the loopers are idled.
 */
package com.yahoo.pineapple.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.parse.ParseUser;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.tokbox.ConnectionData;
import com.yahoo.pineapple.model.ImageAnimationSignal;
import com.yahoo.pineapple.model.LockRoomSignal;
import com.yahoo.pineapple.model.RoomContentSignal;
import com.yahoo.pineapple.model.RoomModeratorSignal;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.model.YouTubePlayer;
import com.yahoo.pineapple.util.EmojiShower;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.i.GsonFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The video room from the app's start: I am signed in, HomeActivity opens the room. The others in
 * the room are users of the local Parse server whose video goes through the OpenTok stand-in of
 * this process (OtherClient).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ChatRoomFragmentTest {
    private MainApplication app;
    private HomeActivity home;
    /**
     * Assigned inside the await in openTheRoom, so after a reopen it points at the new fragment.
     */
    private ChatRoomFragment room;
    private LocalParse.TestUser me;
    /**
     * Each OtherClient adds itself here in its constructor, so leave reaches even clients that
     * never entered a room.
     */
    private final List<OtherClient> others = new ArrayList<>();

    @Before
    public void openTheRoomSignedIn() throws Exception {
        app = (MainApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // The permissions are granted before the app starts, so the tests never have to answer a
        // permission request for the camera, microphone or storage.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        me = LocalParse.signUp("me");
        openTheRoom();
    }

    private void openTheRoom() throws Exception {
        home = FriendsApp.startSignedIn(me);
        // Polls until the fragment is found by its tag, my tile exists, and that tile's stream
        // container holds a view. The assignment inside the condition keeps room current when
        // openTheRoom runs a second time.
        await(() -> (room = (ChatRoomFragment) home.getSupportFragmentManager()
                .findFragmentByTag("ChatRoomFragment")) != null && room.meTile != null && room.meTile.streamContainer.getChildCount() > 0);
    }

    @After
    public void leave() {
        for (OtherClient other : others) {
            // A client created but never entered has no session.
            if (other.session != null) {
                other.session.disconnect();
            }
        }
        // Idling lets the disconnect callbacks run before the next test starts.
        AppCoreTests.idle();
    }

    @Test
    public void anEmptyRoomShowsMeAndTheOthersWhoComeAndLeavingEndsTheCall() throws Exception {
        OtherClient bea = join("Bea", room.currentRoomId());
        // Three conditions must all hold: Bea's tile exists, her stream view holds exactly one
        // child, and the room model lists her as a participant.
        await(() -> room.findTile(bea.userId) != null && room.findTile(bea.userId).stream.getChildCount() == 1
                && room.roomManager.getCurrentRoom().containsParticipant(bea.userId));
        // The status overlay shows the displayName that the OtherClient constructor sets.
        assertEquals("Bea", room.findTile(bea.userId).statusOverlay.getText().toString());
        // The first service started by the app must carry the start-foreground action.
        assertEquals("com.yahoo.pineapple.app.service.tokboxservice..action.startforeground",
                shadowOf(app).getNextStartedService().getAction());

        // My tile's action button ends the call. The await needs both no tiles left and Bea's
        // listener having seen a connection destroyed.
        room.meTile.actionButton.performClick();
        await(() -> room.tiles.isEmpty() && bea.left);
        // lastStartedService drains the queue, so this is the newest start, the stop-foreground
        // action.
        assertEquals("com.yahoo.pineapple.app.service.tokboxservice..action.stopforeground",
                lastStartedService().getAction());
    }

    @Test
    public void theControlsToggleTheMicAndHangUpEndsTheCall() throws Exception {
        OtherClient bea = join("Bea", room.currentRoomId());
        await(() -> room.findTile(bea.userId) != null);
        // A tap on the header turns my microphone off, which the room manager's audio publish flag
        // shows as false.
        room.binding.headerLayout.performClick();
        await(() -> !room.roomManager.getAudioPublishState().get());

        // A tap on the overlay hangs up, with the same end state as the action button in the first
        // test.
        room.binding.overlayLayout.performClick();
        await(() -> room.tiles.isEmpty() && bea.left);
        assertEquals("com.yahoo.pineapple.app.service.tokboxservice..action.stopforeground",
                lastStartedService().getAction());
    }

    @Test
    public void joinsAFriendsRoomAndARoomById() throws Exception {
        // With a null id, Bea gets an empty room of her own, not mine.
        OtherClient bea = join("Bea", null);
        // A Notify event carrying her user id moves me into her room.
        room.eventBus.emit(new Event.Notify(bea.userId));
        await(() -> room.findTile(bea.userId) != null);
        assertEquals(bea.roomId, room.currentRoomId());

        OtherClient cal = join("Cal", null);
        room.eventBus.emit(new Event.Action(cal.roomId));
        await(() -> room.findTile(cal.userId) != null && room.findTile(bea.userId) == null);
        assertEquals(cal.roomId, room.currentRoomId());
    }

    /**
     * I am new: the room shows its three tips in turn (share skipped, invite and emoji done, the
     * invite opening the invite screen); then sharing a photo works, the drawer opens, and after a
     * restart no tip shows again.
     */
    @Test
    public void aNewUserGoesThroughTheThreeTipsThenSharesAPhotoAndOpensTheDrawer() throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Share is the first tip. While it shows, photo sharing is disabled and the start drawer
        // is locked closed.
        await(() -> tipShows(R.string.onboarding_share_stuff));
        assertFalse(room.binding.toolbar.getMenu().findItem(R.id.action_share_photo).isEnabled());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        // Tapping the layer itself skips the share tip.
        room.binding.onboardingLayout.performClick();

        // the invite tip opens the invite screen
        await(() -> tipShows(R.string.onboarding_invite));
        // The image square performs the tip's action. The fragment lookup confirms that
        // FindFriendsFragment opened, and back returns to the room.
        room.binding.onboardingImageSquareLayout.performClick();
        FriendsApp.fragment(home, "FindFriendsFragment");
        home.onBackPressed();

        // the emoji tip opens my card; the emoji sent ends onboarding
        await(() -> tipShows(R.string.onboarding_emoji));
        room.binding.onboardingImageSquareLayout.performClick();
        // The emoji tip opens my card. Sending its fire emoji must both hide the layer and unlock
        // the drawer.
        await(() -> card() != null && card().getView() != null);
        card().getView().findViewById(R.id.fire_button).performClick();
        await(() -> room.binding.onboardingLayout.getVisibility() == View.GONE
                && drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
        // The reset clears earlier dialogs, so getLatestDialog returns the one opened by the
        // share-photo action.
        ShadowDialog.reset();
        assertTrue(room.binding.toolbar.getMenu().performIdentifierAction(R.id.action_share_photo, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        drawer.openDrawer(Gravity.START);
        await(() -> drawer.isDrawerOpen(Gravity.START));

        // Starting HomeActivity again for the same user shows that the finished onboarding is
        // kept: no tip, and sharing is enabled.
        openTheRoom();
        assertEquals(View.GONE, room.binding.onboardingLayout.getVisibility());
        assertTrue(room.binding.toolbar.getMenu().findItem(R.id.action_share_photo).isEnabled());
    }

    @Test
    public void inThePrivateRoomTheVipTileNamesTheVipAndTheHostMayMuteMe() throws Exception {
        // Host and VIP are only signed up here; neither joins a room until enter is called.
        OtherClient host = new OtherClient("Host");
        OtherClient vip = new OtherClient("Vip");
        String roomId = privateRoom(host.userId, vip.userId);
        // Reloading the private rooms before the join event lets the app know about the room just
        // created.
        app.getComponent().privateRoomLoader().load();
        room.eventBus.emit(new Event.JoinPrivateRoom(roomId));
        await(() -> room.vipTile != null && roomId.equals(room.currentRoomId()));
        assertEquals("Vip", room.vipTile.text.getText().toString());
        // The lock action is not visible to me in this private room.
        assertFalse(room.binding.toolbar.getMenu().findItem(R.id.action_lock).isVisible());

        // Once the host enters, the room wrapper reports a second participant. The host's MUTE
        // signal aimed at my object id must then turn my audio off and show my muted overlay.
        host.enter(roomId);
        await(() -> ((PrivateRoomWrapper) room.roomManager.getCurrentRoom()).hasSecondParticipant());
        host.signal(new RoomModeratorSignal(roomId, host.userId, ParseUser.getCurrentUser().getObjectId(),
                RoomModeratorSignal.ModeratorAction.MUTE));
        await(() -> !room.roomManager.getAudioPublishState().get());
        assertEquals(View.VISIBLE, room.meTile.mutedOverlay.getVisibility());
    }

    /** The room drops a co-host's mute and remove, so the co-host's tap on a tile opens the card. */
    @Test
    public void theCoHostIsOfferedNoMuteOrRemove() throws Exception {
        OtherClient bea = new OtherClient("Bea");
        String roomId = privateRoom(new OtherClient("Host").userId, ParseUser.getCurrentUser().getObjectId(), bea.userId);
        app.getComponent().privateRoomLoader().load();
        room.eventBus.emit(new Event.JoinPrivateRoom(roomId));
        await(() -> roomId.equals(room.currentRoomId()));
        bea.enter(roomId);
        await(() -> room.findTile(bea.userId) != null);

        // The reset lets the null check below tell that the tap on Bea's tile opened no dialog,
        // only her card.
        ShadowDialog.reset();
        room.findTile(bea.userId).getRoot().performClick();
        await(() -> card() != null && card().getView() != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockingTheRoomTellsTheOthersAndShowsItsStateAndViewers() throws Exception {
        OtherClient bea = join("Bea", room.currentRoomId());
        await(() -> room.findTile(bea.userId) != null);
        // The subtitle counts me and Bea.
        assertEquals("2 in the room", room.binding.toolbar.getSubtitle().toString());

        // Locking sends Bea a LockRoomSignal with isLocked true and shows the locked label.
        room.binding.toolbar.getMenu().performIdentifierAction(R.id.action_lock, 0);
        await(() -> bea.received(LockRoomSignal.TAG) != null);
        assertTrue(new JSONObject(bea.received(LockRoomSignal.TAG)).getBoolean("isLocked"));
        assertEquals(View.VISIBLE, room.binding.lockedRoomLabelContainer.getVisibility());
        try {
            // A new user's joinRoom call must be refused: the call throws IOException with 1006 in
            // its message. A successful join fails the test.
            new OtherClient("Cal").call("joinRoom", "roomID", room.currentRoomId());
            fail("joined a locked room");
        } catch (java.io.IOException locked) {
            assertTrue(locked.getMessage(), locked.getMessage().contains("1006"));
        }

        // Bea's unlock signal must hide the label, so the room also applies lock changes sent by
        // others.
        bea.signal(new LockRoomSignal(false));
        await(() -> room.binding.lockedRoomLabelContainer.getVisibility() == View.GONE);
    }

    @Test
    public void aVideoChosenInTheRoomPlaysForEveryone() throws Exception {
        OtherClient bea = join("Bea", room.currentRoomId());
        await(() -> room.findTile(bea.userId) != null);

        // A Playback event for a YouTube id is sent to the others as a RoomContentSignal. It also
        // loads a page containing iframe_api into the web view.
        room.eventBus.emit(new PlaybackEvent.Playback(VideoId.youtubeVideo("dQw4w9WgXcQ")));
        await(() -> bea.received(RoomContentSignal.TAG) != null);
        JSONObject signal = new JSONObject(bea.received(RoomContentSignal.TAG));
        assertEquals("dQw4w9WgXcQ", signal.getString("youTubeVideoID"));
        assertEquals(View.VISIBLE, room.binding.webView.getVisibility());
        assertTrue(shadowOf(room.binding.webView).getLastLoadDataWithBaseURL().data.contains("iframe_api"));

        // Bea's pick of another video at 30 s comes before the page is ready: the page loads it from there
        room.eventBus.emit(new PlaybackEvent.Playback(VideoId.youtubeVideo("9bZkp7q5VAE"), 30, bea.userId));
        AppCoreTests.idle();
        YouTubePlayer.JavaScriptInterface page = (YouTubePlayer.JavaScriptInterface)
                shadowOf(room.binding.webView).getJavascriptInterface("JSInterface");
        assertEquals("9bZkp7q5VAE", page.getVideoId());
        assertEquals(30f, page.getStartTime(), 0f);

        // Bea picks a video of the video SDK's
        JSONObject content = bea.call("getRoomContent", "roomID", room.currentRoomId()).getJSONObject("roomContent");
        // The content is saved on the server before the signal is sent, so the room finds the new
        // content when the signal arrives.
        bea.call("saveRoomContent", "roomContent", new JSONObject().put("roomID", room.currentRoomId())
                .put("type", 4).put("yahooVideoID", "4b1ce6e9-2d3a-3e1b-a7f3-6e1c4b1d0bd3")
                .put("sequenceNumber", content.getInt("sequenceNumber") + 1).put("sequenceUUID", UUID.randomUUID().toString()));
        bea.session.sendSignal(RoomContentSignal.TAG, new JSONObject().put("type", "4").put("userAction", "1")
                .put("yahooVideoID", "4b1ce6e9-2d3a-3e1b-a7f3-6e1c4b1d0bd3").put("videoStartSeekTime", 0)
                .put("sequenceNumber", content.getInt("sequenceNumber") + 1)
                .put("sequenceUUID", UUID.randomUUID().toString()).toString());
        // The switch shows as the current video's type becoming YAHOO_VIDEO, the web view being
        // hidden, and the player layout holding more than three children.
        await(() -> room.currentVideo != null && room.currentVideo.type() == VideoId.VideoType.YAHOO_VIDEO);
        assertEquals(View.GONE, room.binding.webView.getVisibility());
        assertTrue(room.binding.playerLayout.getChildCount() > 3);
    }

    @Test
    public void aPhotoSharedInTheRoomShowsFullScreenForTheOthers() throws Exception {
        OtherClient bea = join("Bea", room.currentRoomId());
        await(() -> room.findTile(bea.userId) != null);

        // The watch icon opens an AlertDialog. The click on list position 1 is expected to start a
        // picker for a result.
        room.binding.watchIcon.performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        // A real file is written from a drawable resource, so the URI returned from the picker
        // points at readable bytes. The same file is later shared by Bea.
        File photo = File.createTempFile("photo", ".png");
        try (InputStream in = app.getResources().openRawResource(R.drawable.vipstanding);
             OutputStream out = new FileOutputStream(photo)) {
            in.transferTo(out);
        }
        Intent picked = shadowOf(home).getNextStartedActivityForResult().intent;
        // Returning the file URI as the picker's result shares the photo; Bea must receive a
        // RoomContentSignal whose userAction is 5.
        shadowOf(home).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> bea.received(RoomContentSignal.TAG) != null);
        assertEquals("5", new JSONObject(bea.received(RoomContentSignal.TAG)).getString("userAction"));

        // Bea shares one: I see it full screen
        room.binding.fullscreenPhotoContainer.setVisibility(View.GONE);
        bea.sharePhoto(photo);
        await(() -> room.binding.fullscreenPhotoContainer.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmojiSentFromTheCircleMenuFallsOnTheReceiversTile() throws Exception {
        OtherClient bea = join("Bea", room.currentRoomId());
        await(() -> room.findTile(bea.userId) != null);

        // Tapping Bea's tile opens her card. Its fire button sends an ImageAnimationSignal
        // addressed to her, carrying the code point checked below.
        room.findTile(bea.userId).getRoot().performClick();
        await(() -> card() != null && card().getView() != null);
        card().getView().findViewById(R.id.fire_button).performClick();
        await(() -> bea.received(ImageAnimationSignal.TAG) != null);
        JSONObject sent = new JSONObject(bea.received(ImageAnimationSignal.TAG));
        assertEquals(128293, sent.getInt("emojiCodePoint"));
        assertEquals(bea.userId, sent.getString("toUserID"));

        // the shower (a ConfettiView) goes onto my tile; it ends at once under Robolectric's clock
        List<View> showers = new ArrayList<>();
        // The listener is set before Bea's signal, so it records the view added to my tile's emoji
        // container even though that view ends at once.
        room.meTile.emojiTopContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                showers.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Bea sends an animation signal from her id to mine; the room must add a ConfettiView to
        // my tile.
        bea.signal(new ImageAnimationSignal(bea.userId, ParseUser.getCurrentUser().getObjectId(), 127881,
                EmojiShower.EmojiAnimationType.PARTY_POPPER_CONFETTI, 0));
        await(() -> !showers.isEmpty());
        assertTrue(showers.get(0) instanceof com.github.jinatonic.confetti.ConfettiView);
    }

    // ===== helpers

    private UserWidgetFragment card() {
        // The card sits one level down: each top-level fragment's child fragments are searched.
        // The method returns null until the card is attached.
        for (Fragment list : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : list.getChildFragmentManager().getFragments()) {
                if (page instanceof UserWidgetFragment) {
                    return (UserWidgetFragment) page;
                }
            }
        }
        return null;
    }

    /** Another user who joins a room (null: an empty one of their own) and shows their video in it. */
    private OtherClient join(String name, String roomId) throws Exception {
        // The constructor signs up and names the user; enter then joins the room and publishes.
        OtherClient other = new OtherClient(name);
        other.enter(roomId);
        return other;
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains the started-service queue and keeps the newest start, or null if none was
        // started. Each call consumes the queue, so a later call sees only newer starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            last = intent;
        }
        return last;
    }

    /** A private room that the manager hosts and the VIP stars in, with me and the fans invited. */
    private String privateRoom(String hostId, String vipId, String... fanIds) throws Exception {
        // My id goes into the fans array, so every private room made here invites me.
        String me = ParseUser.getCurrentUser().getObjectId();
        // Each pointer is a fresh copy of this template with its own objectId. Reusing one
        // JSONObject would leave every pointer with the last id put.
        JSONObject pointer = new JSONObject().put("__type", "Pointer").put("className", "_User");
        // The random session id suffix gives each private room its own session.
        JSONObject room = new JSONObject().put("isPrivate", true)
                .put("tokBoxSessionID", "private-" + UUID.randomUUID())
                .put("manager", new JSONObject(pointer.toString()).put("objectId", hostId))
                .put("vipUser", new JSONObject(pointer.toString()).put("objectId", vipId))
                .put("fans", new org.json.JSONArray().put(new JSONObject(pointer.toString()).put("objectId", me)));
        for (String fanId : fanIds) {
            room.getJSONArray("fans").put(new JSONObject(pointer.toString()).put("objectId", fanId));
        }
        // The room is created through the master route; its objectId is the room id that the tests
        // join.
        return LocalParse.master("POST", "classes/Room", room).getString("objectId");
    }

    /** The onboarding layer shows the tip with this text. */
    private boolean tipShows(int text) {
        // The tip text is read from the top view when that view is visible, and otherwise from the
        // bottom view.
        View shown = room.binding.onboardingTopText.getVisibility() == View.VISIBLE
                ? room.binding.onboardingTopText : room.binding.onboardingBottomText;
        return room.binding.onboardingLayout.getVisibility() == View.VISIBLE
                && app.getString(text).equals(((android.widget.TextView) shown).getText().toString());
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Every wait in this class shares the label "the room" in AppCoreTests.await.
        AppCoreTests.await("the room", condition);
    }

    /**
     * Another user: Parse calls through REST with their session, video and signals through a
     * Session of the OpenTok stand-in.
     */
    final class OtherClient implements Session.SessionListener, Session.ConnectionListener, Session.SignalListener {
        final LocalParse.TestUser user;
        final String userId;
        final String name;
        String roomId;
        Session session;
        boolean left;
        /**
         * Signals from other connections, as type and data pairs in arrival order; received
         * returns the data of the first signal of a type.
         */
        final List<String[]> signals = new ArrayList<>();

        OtherClient(String name) throws Exception {
            this.user = LocalParse.signUp(name);
            this.name = name;
            this.userId = user.id;
            // displayName is set to the given name, so tiles show it, as the first test checks.
            LocalParse.update(user, "_User", userId, new JSONObject().put("displayName", name));
            others.add(this);
        }

        JSONObject call(String function, String key, Object value) throws Exception {
            // Parse cloud function calls carry a single key and value, made with this user's
            // session.
            return (JSONObject) LocalParse.call(user, function, new JSONObject().put(key, value));
        }

        /** Joins the room (null: an empty one) and connects to its session, publishing. */
        void enter(String id) throws Exception {
            // joinEmptyRoom gets an empty data value. Both results carry the room object and its
            // roomSequenceNumber.
            JSONObject result = id == null ? call("joinEmptyRoom", "data", "") : call("joinRoom", "roomID", id);
            JSONObject joined = result.getJSONObject("room");
            roomId = joined.getString("objectId");
            String sessionId = joined.getString("tokBoxSessionID");
            // The connection data is built with the app's own Gson setup. It carries this user's
            // id, the name twice, and the room sequence number from the join.
            String data = GsonFactory.create().toJson(new ConnectionData(userId, name, name,
                    result.getInt("roomSequenceNumber")));
            String tokboxToken = ((JSONObject) LocalParse.call(user, "getTokenForPublisher", new JSONObject()
                    .put("sessionId", sessionId).put("data", data))).getString("token");
            // The session uses a fixed API key; the token from getTokenForPublisher lets it
            // connect and publish in the room's session.
            session = new Session(app, "key", sessionId);
            session.setSessionListener(this);
            session.setConnectionListener(this);
            session.setSignalListener(this);
            session.connect(tokboxToken);
            // Publishing follows connect at once; idling lets the connect and stream callbacks run
            // before enter returns.
            session.publish(new Publisher(app));
            AppCoreTests.idle();
        }

        /** Uploads the photo, makes it the room's content and tells the room. */
        void sharePhoto(File photo) throws Exception {
            JSONObject file = LocalParse.upload(user, "photo.png", "image/png", java.nio.file.Files.readAllBytes(photo.toPath()));
            String image = LocalParse.create(user, "PersonalImage", new JSONObject().put("largeImage",
                    file.put("__type", "File"))).getString("objectId");
            // The next sequence is the stored one plus one; for example, 4 becomes 5. The save and
            // the signal share this number and uuid.
            int sequence = call("getRoomContent", "roomID", roomId).getJSONObject("roomContent").getInt("sequenceNumber") + 1;
            String uuid = UUID.randomUUID().toString();
            call("saveRoomContent", "roomContent", new JSONObject().put("roomID", roomId).put("type", 3)
                    .put("personalImageID", image).put("sequenceNumber", sequence).put("sequenceUUID", uuid));
            // This only works after enter, since session is null until then.
            session.sendSignal(RoomContentSignal.TAG, new JSONObject().put("type", "3").put("userAction", "5")
                    .put("sequenceNumber", sequence).put("sequenceUUID", uuid).toString());
        }

        void signal(com.yahoo.pineapple.model.TokboxSignal signal) {
            // The signal is serialized with Gson using this date format, under the type name the
            // signal reports.
            session.sendSignal(signal.getTypeName(), new com.google.gson.GsonBuilder()
                    .setDateFormat("yyyy-MM-dd' 'HH:mm:ssZ").create().toJson(signal));
        }

        String received(String type) {
            for (String[] signal : signals) {
                // The first signal of the type wins; later ones of the same type are not returned.
                if (signal[0].equals(type)) {
                    return signal[1];
                }
            }
            return null;
        }

        @Override
        public void onSignalReceived(Session session, String type, String data, Connection connection) {
            // Signals from this client's own connection are dropped, so received sees only what
            // the others sent.
            if (!connection.getConnectionId().equals(session.getConnection().getConnectionId())) {
                signals.add(new String[]{type, data});
            }
        }

        @Override
        public void onConnectionDestroyed(Session session, Connection connection) {
            // Set when any connection in the session is destroyed. The tests read it as my
            // leaving, since Bea shares the room only with me.
            left = true;
        }

        @Override
        public void onConnectionCreated(Session session, Connection connection) {
        }

        @Override
        public void onConnected(Session session) {
        }

        @Override
        public void onDisconnected(Session session) {
        }

        @Override
        public void onStreamReceived(Session session, Stream stream) {
        }

        @Override
        public void onStreamDropped(Session session, Stream stream) {
        }

        @Override
        public void onError(Session session, OpentokError error) {
        }
    }
}
