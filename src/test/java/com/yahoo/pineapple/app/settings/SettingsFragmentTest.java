/*
 * One test of the settings screen: it reaches settings through the profile toolbar's settings
 * action after a Done event, then flips the suggestions switch. It waits for the user record to be
 * saved as hidden from suggestions, then taps the title and checks the help link is opened.
 */
package com.yahoo.pineapple.app.settings;

import android.content.Intent;

import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.AppLinks;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragment;
import com.yahoo.pineapple.util.event.Event;

import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void hideMeFromSuggestionsIsSavedToTheUserAndHelpOpensItsLink() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("settings");
        HomeActivity home = FriendsApp.startSignedIn(me);
        FriendsApp.emit(new Event.Done());
        ProfileFragment profile = FriendsApp.fragment(home, "ProfileFragment");
        ((Toolbar) profile.getView().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_settings, 0);
        SettingsFragment settings = FriendsApp.fragment(home, "SettingsFragment");

        // Shown in suggestions at first; the switch turns that off.
        assertTrue(settings.binding.peopleYouMayKnowSwitch.isChecked());
        // performClick toggles the switch's checked state and runs its listeners.
        settings.binding.peopleYouMayKnowSwitch.performClick();
        // optBoolean is false while the field is absent, so the wait ends only once the user is
        // saved as hidden.
        AppCoreTests.await("the user saved as hidden from suggestions",
                () -> LocalParse.user(me, me.id).optBoolean("hiddenInFriendRecommendations"));

        // Tapping the title must start a VIEW intent for the help link.
        settings.binding.title.performClick();
        assertEquals(AppLinks.HELP_URL, FriendsApp.started(home, Intent.ACTION_VIEW).getData());
    }
}
