/*
 * Tests of the say-hi button on a friend's drawer row. Setup feeds Robolectric's audio record a
 * generated tone, makes cal my friend with an android installation so pushes to cal are kept,
 * grants the permissions, and opens the home screen. The tests press cal's button with a click, a
 * long click (hold) or raw touch events. They then read pushes back from the local Parse server,
 * where pokes keeps only those with a pokeuser URI. hold must come before the touch-up events,
 * which end the recording it starts.
 */
package com.yahoo.pineapple.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.binding.FriendItemMetaInfoBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

/**
 * Saying hi to a friend from the drawer of the signed-in home screen: a tap pokes the friend (a
 * push to the friend's phone) and a snackbar confirms it; holding the button records a voice
 * message from the microphone (Robolectric's audio record, fed a tone at a device's pace), which
 * is gone when dropped on the trash and sent as a WAV PokeSound with pokeUser when released.
 */
@RunWith(RobolectricTestRunner.class)
public class SayHiTest {
    private LocalParse.TestUser cal;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void openTheDrawerWithAFriend() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                try {
                    // Sleeps for as long as the samples would take at 44100 per second, so 4410
                    // samples take 100 ms and recording keeps real time.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // An interrupted read reports zero samples.
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // A 440 Hz sine sampled at 44100 Hz with amplitude 8000. Its phase starts from
                    // zero on every read because it uses i, not a running count.
                    audio[offset + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
                }
                return size;
            }
        });
        LocalParse.TestUser me = LocalParse.signUp("me");
        cal = LocalParse.signUp("cal");
        LocalParse.friendRequest(cal, me, true);
        // cal's phone, where pushes to cal go
        LocalParse.master("POST", "installations", new JSONObject().put("deviceType", "android")
                .put("installationId", UUID.randomUUID().toString()).put("currentUser", cal.pointer()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        home = FriendsApp.startSignedIn(me);
        list = FriendsApp.fragment(home, "NavigationFragment").getView().findViewById(R.id.list);
    }

    @Test
    public void sayHiPokesTheFriendAndASnackbarConfirmsIt() throws Exception {
        // A plain click, not a long click, is the poke.
        calsRow().ctaTextButton.performClick();
        AppCoreTests.await("the poke", () -> pokes().length() == 1);
        // The alert's prefix is not checked; only its ending is.
        assertTrue(pokes().getJSONObject(0).getJSONObject("data").getString("alert").endsWith("says hi!"));
        // The confirmation is formatted with cal's username and searched for among every TextView
        // under the decor view, where the snackbar is shown.
        String confirmation = home.getString(R.string.say_hey_confirmation, cal.username);
        AppCoreTests.await(confirmation, () -> FriendsApp.views(home.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(text -> text.getText().toString().equals(confirmation)));
    }

    @Test
    public void heldSayHiRecordsDroppedOnTheTrashIsGoneReleasedIsSent() throws Exception {
        // The recordings directory in the cache, which must end up with no files after a drop and
        // after a send.
        File recordings = new File(home.getCacheDir(), "voice_notification_recording");

        hold();
        // A move and then an up at (0, 300) is the drop the test treats as the trash; the later up
        // at (200, 300), with no move, is the release that sends.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
        AppCoreTests.await("the recording gone", () -> home.binding.voiceRecorderLayout.getVisibility() == View.GONE
                && recordings.list().length == 0);
        // A dropped recording must push nothing.
        assertEquals(0, pokes().length());

        hold();
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 300, 0));
        // await hands back the pokeSound object once exactly one poke exists, and null until then.
        JSONObject sound = AppCoreTests.await("the voice message", () -> pokes().length() == 1
                ? pokes().getJSONObject(0).getJSONObject("data").getJSONObject("pokeSound") : null);
        // The URL is requested as cal, the recipient.
        JSONObject url = (JSONObject) LocalParse.call(cal, "getPokeSoundURL", new JSONObject().put("objectID", sound.getString("objectID")));
        try (InputStream in = new URL(url.getString("url")).openStream()) {
            byte[] wav = in.readAllBytes();
            // ISO-8859-1 maps each byte to one char. Bytes 0 to 3 must be RIFF and 8 to 11 WAVE;
            // the four length bytes between them may be anything.
            assertTrue(new String(wav, 0, 12, "ISO-8859-1").matches("RIFF....WAVE"));
            // The 44-byte header plus 44100 samples of two bytes each is 88244 bytes, one second
            // of 16-bit mono. A non-zero byte at 1000 shows the tone, not silence.
            assertTrue("a second of the tone at least", wav.length > 44 + 44100 * 2 && wav[1000] != 0);
        }
        AppCoreTests.await("the files deleted", () -> recordings.list().length == 0);
    }

    private FriendItemMetaInfoBinding calsRow() throws Exception {
        return AppCoreTests.await(cal.username, () -> FriendsApp.row(list, FriendItemMetaInfoBinding.class,
                row -> row.titleLabel.getText().toString().equals(cal.username)));
    }

    /** Holds cal's say-hi button for a second and a half, while the recording pill and waveform show. */
    private void hold() throws Exception {
        calsRow().ctaTextButton.performLongClick();
        AppCoreTests.await("the recording pill", () -> home.binding.voiceRecorderLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.binding.voiceRecordingSpectral.getVisibility());
        // The end time is fixed before waiting, so the hold lasts at least 1.5 s of wall-clock
        // time while the tone source delivers samples at real-time pace.
        long end = System.currentTimeMillis() + 1500;
        AppCoreTests.await("a second and a half of recording", () -> System.currentTimeMillis() > end);
    }

    /** The pokes (say hi, voice messages) that the Parse stand-in pushed to cal. */
    private JSONArray pokes() throws Exception {
        JSONArray pokes = new JSONArray();
        // The "\A" delimiter makes next() return the whole response as one token.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:1337/pushes?user=" + cal.id).openStream(), "UTF-8")) {
            JSONArray all = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < all.length(); i++) {
                // optString gives an empty string when "uri" is absent, so such pushes are skipped
                // rather than throwing.
                if (all.getJSONObject(i).getJSONObject("data").optString("uri").startsWith("movements://pokeuser")) {
                    pokes.put(all.getJSONObject(i));
                }
            }
        }
        return pokes;
    }
}
