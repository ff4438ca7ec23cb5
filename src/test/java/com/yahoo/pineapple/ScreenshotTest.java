/*
 * Checks that a change reported on a MediaStore image URI makes the app post its screenshot
 * notification for a signed-in user, and that tapping the notification opens HomeActivity with the
 * screenshot action. The test registers its own provider under the MediaStore authority, so the
 * app's query gets a screenshot row dated now. It then keeps reporting the change until the
 * notification with MainApplication's screenshot id appears, and reads the PendingIntent's saved
 * Intent.
 */
package com.yahoo.pineapple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.parse.ParseUser;
import com.yahoo.pineapple.app.friends.LocalParse;
import com.yahoo.pineapple.app.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    @After
    public void signOut() {
        AppCoreTests.signOut();
    }

    /** A new screenshot in MediaStore raises the notice that opens the home screen's screenshot action. */
    @Test
    public void aNewScreenshotRaisesTheNoticeThatOpensHomesScreenshotAction() throws Exception {
        // The session token from the new local Parse user becomes the current user, so the app
        // behaves as it does when someone is signed in.
        ParseUser.become(LocalParse.signUp("shot").sessionToken);
        ProviderInfo mediaStore = new ProviderInfo();
        mediaStore.authority = MediaStore.AUTHORITY;
        // Creating the provider under MediaStore.AUTHORITY routes content resolver queries for
        // that authority to the Screenshots class below.
        Robolectric.buildContentProvider(Screenshots.class).create(mediaStore);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        Notification notice = AppCoreTests.await("the screenshot notice", () -> {
            // The change is sent again on every poll of await, so an observer that registers after
            // the first send still receives one.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
            return shadowOf(notifications).getNotification(MainApplication.SCREENSHOT_NOTIFICATION_ID);
        });
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.yahoo.pineapple.app.home.action.screenshot", opens.getAction());
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** Stands in for the device's MediaStore: its newest image is a screenshot taken just now. */
    public static class Screenshots extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are placed by position into whatever projection the caller passes: name,
            // path, then a date. A projection with other than three columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The date is in seconds, not milliseconds. For example, 1700000000123 ms becomes
            // 1700000000.
            cursor.addRow(new Object[] {"Screenshot_1.png", "/sdcard/Pictures/Screenshots/Screenshot_1.png",
                    System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Insert, delete and update change nothing and report no rows; the test only needs query.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
