/*
 * Drives StartActivity's finish-sign-up step against the local Parse server. A GUID-based user is
 * made current through the authYahooUser function, and usernames are typed into the form and
 * submitted. A fake camera app then supplies the profile photo through the screen's FileProvider
 * URI. The first test polls the saved user for its picture files and downloads each one to check
 * its size; the second restores a chosen photo path from saved instance state.
 */
package com.yahoo.pineapple.app.start.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.parse.ParseUser;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.LocalParse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Native graphics make Bitmap.compress write real JPEG data, which the photo upload and the later
 * ImageIO reads depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishSignUpTest {

    @After
    public void signOut() {
        // Runs after each test so the user made current here does not carry into the next test.
        AppCoreTests.signOut();
    }

    /**
     * The username must have 2 to 20 characters and no space: the screen refuses others with its
     * message. With a valid one and a photo from the camera (shared through the FileProvider), the
     * photo is uploaded as 40, 80, 360 and 400 px square Parse files of the user.
     */
    @Test
    public void aValidUsernameAndACameraPhotoFinishTheSignUp() throws Exception {
        // A UUID without dashes has 32 hex digits; the first 20, uppercased, give a GUID unique to
        // this run.
        String guid = UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
        // The function's result is cast to a String and used as the session token that
        // ParseUser.become makes current.
        ParseUser.become((String) LocalParse.call(null, "authYahooUser", new JSONObject().put("guid", guid)));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // "a" has one character, under the minimum of 2; the next name has 21 letters, one over
        // 20.
        assertEquals(start.getString(R.string.username_too_short_error), submit(start, "a"));
        assertEquals(start.getString(R.string.username_too_long_error), submit(start, "abcdefghijklmnopqrstu"));
        assertEquals(start.getString(R.string.username_format_error), submit(start, "two words"));
        // "u" plus 10 lowercase GUID characters gives 11 characters with no space, so it passes
        // all three checks.
        String username = "u" + guid.substring(0, 10).toLowerCase();
        start.binding.usernameEdit.setText(username);

        // the photo: the camera writes it to the file the FileProvider shares with it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ACTION_IMAGE_CAPTURE must resolve to some activity, or the package manager finds no app
        // to take the photo.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Granted in advance so no runtime permission request stands between the click and the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start.binding.roundedCornersLayout.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker.getListView()).performItemClick(0);
        ShadowActivity.IntentForResult capture = AppCoreTests.await("the camera",
                () -> shadowOf(start).getNextStartedActivityForResult());
        // EXTRA_OUTPUT is the URI the camera must write to; its authority shows it comes from the
        // app's FileProvider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.yahoo.pineapple.fileprovider", output.getAuthority());
        // 600 by 500 is not square, so the square sizes asserted below come from the app's own
        // processing.
        Bitmap photo = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.MAGENTA);
        // Maps the URI's last segment to its file under Pictures/profile_image in the external
        // files dir, doing the camera's part.
        File shared = new File(start.getExternalFilesDir(null), "Pictures/profile_image/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(shared)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With EXTRA_OUTPUT the camera returns no data intent, so the screen must read the photo
        // from the file written above.
        shadowOf(start).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);

        start.binding.primaryButton.performClick();
        // Reads the user with the master key until both the full picture and the 40 px one are
        // saved.
        JSONObject user = AppCoreTests.await("the uploaded pictures", () -> {
            JSONObject saved = LocalParse.master("GET", "users/" + ParseUser.getCurrentUser().getObjectId(), null);
            return saved.has("profilePicture") && saved.has("profilePicture40") ? saved : null;
        });
        assertEquals(username, user.getString("username"));
        assertEquals("40x40", size(user, "profilePicture40"));
        assertEquals("80x80", size(user, "profilePicture80"));
        assertEquals("360x360", size(user, "profilePicture360"));
        assertEquals("400x400", size(user, "profilePicture"));
    }

    /** Types the username and submits it; returns the error the field shows. */
    private static String submit(StartActivity start, String username) {
        start.binding.usernameEdit.setText(username);
        start.binding.primaryButton.performClick();
        AppCoreTests.idle();
        // No error means the name was accepted, which fails the test through assertTrue.
        CharSequence error = start.binding.usernameLayout.getError();
        assertTrue(error != null);
        return error.toString();
    }

    private static String size(JSONObject user, String key) throws Exception {
        // Downloads the saved file from its url; a format ImageIO cannot read gives null and so a
        // NullPointerException.
        BufferedImage image = ImageIO.read(new URL(user.getJSONObject(key).getString("url")));
        return image.getWidth() + "x" + image.getHeight();
    }

    /** A photo chosen before the screen is recreated keeps its preview, so submit can use it. */
    @Test
    public void aChosenPhotoKeepsItsPreviewWhenTheScreenIsRecreated() throws Exception {
        // A 60 by 50 JPEG in the cache dir plays the photo picked before the screen was recreated.
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.jpg");
        Bitmap photo = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(chosen)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle saved = new Bundle();
        saved.putString("INSTANCE_STATE_KEY_CURRENT_PHOTO_PATH", chosen.getAbsolutePath());

        // setup(saved) passes this bundle to onCreate and onRestoreInstanceState, as a recreation
        // would.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup(saved).get();

        assertEquals(android.view.View.VISIBLE, start.binding.cameraIcon.getVisibility());
    }
}
