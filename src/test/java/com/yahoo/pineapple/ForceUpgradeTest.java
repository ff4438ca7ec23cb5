/*
 * Checks how the app responds to two Parse config parameters set through AppCoreTests. One is
 * minClientVersion, keyed "PINEAPPLE-ANDROID", which the app checks when it comes back to the
 * foreground. The other is eol_message, whose notice the start screen shows in a dialog.
 * clearConfig deletes both parameters after each test, so the config does not carry over to the
 * next one.
 */
package com.yahoo.pineapple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.yahoo.pineapple.app.forceupgrade.ui.ForceUpgradeActivity;
import com.yahoo.pineapple.app.start.ui.StartActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeTest {

    @After
    public void clearConfig() throws Exception {
        JSONObject delete = new JSONObject().put("__op", "Delete");
        // A {"__op":"Delete"} value removes the parameter instead of setting it.
        AppCoreTests.setConfig(new JSONObject().put("minClientVersion", delete).put("eol_message", delete));
    }

    /**
     * Back in the foreground, the app checks the minimum version (Parse config): below it, the
     * upgrade screen replaces the app, the resumed screen finishes and any screen opened later too.
     */
    @Test
    public void belowTheMinimumVersionTheUpgradeScreenReplacesTheApp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AppCoreTests.setConfig(new JSONObject().put("minClientVersion", new JSONObject().put("PINEAPPLE-ANDROID", 2)));
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Trimming with TRIM_MEMORY_UI_HIDDEN reports the UI as hidden, so the pause and resume
        // that follow count as a return to the foreground.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        start.pause().resume();

        Intent upgrade = AppCoreTests.awaitStarted(ForceUpgradeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK makes the upgrade screen replace the task's existing screens.
        assertTrue((upgrade.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(start.get().isFinishing());
        // A StartActivity created after the check also finishes straight away.
        assertTrue(Robolectric.buildActivity(StartActivity.class).setup().get().isFinishing());
    }

    /** Every screen shows the end-of-life notice that the config carries. */
    @Test
    public void theEndOfLifeNoticeOfTheConfigIsShown() throws Exception {
        AppCoreTests.setConfig(new JSONObject().put("eol_message",
                new JSONObject().put("title", "Goodbye").put("message", "This app closes on Friday")));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The await keeps idling the looper until the fragment with tag "EOLDialogFragment"
        // exists.
        DialogFragment notice = AppCoreTests.await("the end-of-life notice",
                () -> (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("EOLDialogFragment"));
        // Lets the dialog's pending work run before its message view is read.
        AppCoreTests.idle();
        TextView message = notice.getDialog().findViewById(android.R.id.message);
        assertEquals("This app closes on Friday", message.getText().toString());
    }
}
