/*
 * Checks how FileStorage chooses a directory. While external storage reports mounted, it uses the
 * app's external files directory. While unmounted, the app data folder is the internal files
 * directory, given as an absolute path string.
 */
package com.yahoo.mobile.client.share.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {

    @Test
    public void prefersExternalFilesWhileMountedElseInternalFiles() {
        Application app = RuntimeEnvironment.getApplication();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalFilesDir(null), FileStorage.getSuitableStorageDirectory(app));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(app.getFilesDir().getAbsolutePath(), FileStorage.getYahooAppDataFolder(app));
    }
}
