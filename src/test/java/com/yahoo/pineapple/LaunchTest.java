package com.yahoo.pineapple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.parse.Parse;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.pineapple.app.start.ui.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
