package com.yahoo.pineapple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.parse.Parse;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.pineapple.app.start.ui.StartActivity;
import com.yahoo.uda.yi13n.QueuedEvents;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void nobodySignedIn() {
        com.parse.ParseUser.logOut();
    }

    @After
    public void signOut() {
        AppCoreTests.signOut();
    }

    /**
     * The process starts as the manifest says: MainApplication builds its components and starts
     * the crash manager, Parse and analytics; the launcher, with nobody signed in, shows the start
     * screen.
     */
    @Test
    public void launchStartsTheSdksAndShowsTheStartScreen() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getComponent().accountManager());
        assertTrue(YCrashManager.isStarted());
        assertNotNull(Parse.getApplicationContext());
        assertEquals(app.getString(R.string.snoopy_space_id), YSNSnoopy.getInstance().getApplicationSpaceId());

        StartActivity start = (StartActivity) AppCoreTests.launch(StartActivity.class);
        assertEquals(View.VISIBLE, start.findViewById(R.id.startLayout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.signup_layout).getVisibility());
    }

    /**
     * The user leaves the app from the start screen (the Home key) and comes back: each is logged
     * with the screen and the room the user is in (none yet: "").
     */
    @Test
    public void leavingTheAppAndComingBackAreLoggedWithTheRoom() throws Exception {
        Activity launcher = AppCoreTests.launch(Activity.class);
        Intent login = AppCoreTests.await("the start screen", () -> shadowOf(launcher).getNextStartedActivityForResult()).intent;
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, login).setup();

        start.pause().stop();
        JSONObject left = QueuedEvents.named("app-backgrounded").getJSONObject("params");
        assertEquals("logging-in", left.getString("activity"));
        assertEquals("", left.getString("roomID"));
        start.restart().resume();
        assertEquals("", QueuedEvents.named("app-foregrounded").getJSONObject("params").getString("roomID"));
    }
}
