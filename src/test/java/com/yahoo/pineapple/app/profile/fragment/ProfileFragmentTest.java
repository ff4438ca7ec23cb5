/*
 * Tests of the profile screen, reached from the signed-in home screen after a Done event. One test
 * checks the header, picks a photo through the picker dialog and a simulated gallery result, and
 * waits for the saved picture and the toast. The other fires the toolbar's menu actions and checks
 * each activity they start. Both read the shadow activity's queue of started intents, and each
 * read removes the intent taken from that queue.
 */
package com.yahoo.pineapple.app.profile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.AppLinks;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.FriendsApp;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.util.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void headerShowsTheUserAndANewPhotoIsUploaded() throws Exception {
        LocalParse.TestUser me = LocalParse.signUp("profile");
        // Granted on the application's shadow before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = FriendsApp.startSignedIn(me);
        FriendsApp.emit(new Event.Done());
        ProfileFragment profile = FriendsApp.fragment(home, "ProfileFragment");
        AppCoreTests.await("the header with the user's name", () -> FriendsApp.views(profile.getView(), TextView.class)
                .stream().anyMatch(v -> me.username.contentEquals(v.getText())));

        // The photo frame opens the picker; the gallery answers with a picture.
        FriendsApp.views(profile.getView(), com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout.class).get(0).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second item of the picker dialog's list.
        shadowOf(picker.getListView()).performItemClick(1);
        AppCoreTests.idle();
        Intent pick = AppCoreTests.await("the gallery", () -> {
            // Drains started-for-result intents until it finds a chooser. Others are dropped from
            // the queue, and null keeps await trying while the queue is empty.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
                    return started.intent;
                }
            }
            return null;
        });
        // The picture's content does not matter: a blank 400 by 400 bitmap saved as JPEG at
        // quality 90 gives a readable image file.
        File picture = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers with the same intent that was started so the result reaches the requester; the
        // data is a file Uri to the picture.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A profilePicture object on the user record shows the upload was saved.
        AppCoreTests.await("the new photo saved to the user",
                () -> LocalParse.user(me, me.id).optJSONObject("profilePicture"));
        AppCoreTests.await("the upload notice",
                () -> home.getString(R.string.image_uploaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void menuOpensTheLegalLinksAndManageAccounts() throws Exception {
        HomeActivity home = FriendsApp.startSignedIn(LocalParse.signUp("profile"));
        FriendsApp.emit(new Event.Done());
        ProfileFragment profile = FriendsApp.fragment(home, "ProfileFragment");
        Toolbar toolbar = profile.getView().findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_terms, 0);
        // Each legal menu item must start a VIEW intent whose data is its link.
        assertEquals(AppLinks.termsUrl, FriendsApp.started(home, Intent.ACTION_VIEW).getData());
        toolbar.getMenu().performIdentifierAction(R.id.action_privacy, 0);
        assertEquals(AppLinks.privacyUrl, FriendsApp.started(home, Intent.ACTION_VIEW).getData());
        toolbar.getMenu().performIdentifierAction(R.id.action_credits, 0);
        assertEquals(AppLinks.openSourceUrl, FriendsApp.started(home, Intent.ACTION_VIEW).getData());

        // The logout item leads to the account manager screen.
        toolbar.getMenu().performIdentifierAction(R.id.action_Logout, 0);
        Intent manage = AppCoreTests.await("manage accounts", () -> {
            for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
                // Intents with no component are skipped, so the explicit intent for the account
                // screen is the one returned.
                if (intent.getComponent() != null) {
                    return intent;
                }
            }
            return null;
        });
        assertEquals(ManageAccountsListActivity.class.getName(), manage.getComponent().getClassName());
    }
}
