/*
 * Detects new screenshots by watching the external images MediaStore table. observe() delegates to
 * ScreenshotOnSubscribe, which uses the URI prefix, the projection and the two checks defined here
 * to decide whether a newly added image is a screenshot, and then emits a ScreenshotInfo for it.
 */
package com.yahoo.pineapple.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.Observable;

public class ScreenshotDetector {

    /**
     * String form used for a prefix match against the URIs of change notifications.
     */
    static final String externalContentUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Columns read for a changed row: display name, file path, and time added in seconds.
     */
    static final String[] projection = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * Immutable record of one detected screenshot: its file path parsed as a Uri, when MediaStore
     * says it was added, and when it was detected, both in seconds.
     */
    public static class ScreenshotInfo {
        private final Uri path;
        private final long addedTimeInSeconds;
        private final long detectedTimeInSeconds;


        public ScreenshotInfo(Uri path, long addedTimeInSeconds, long detectedTimeInSeconds) {
            this.path = path;
            this.addedTimeInSeconds = addedTimeInSeconds;
            this.detectedTimeInSeconds = detectedTimeInSeconds;
        }

        public Uri getPath() {
            return path;
        }

        public long getAddedTimeInSeconds() {
            return addedTimeInSeconds;
        }

        public long getDetectedTimeInSeconds() {
            return detectedTimeInSeconds;
        }

        @Override
        public String toString() {
            return "ScreenShotInfo{" +
                    "path=" + path +
                    ", addedTimeInSeconds=" + addedTimeInSeconds +
                    ", detectedTimeInSeconds=" + detectedTimeInSeconds +
                    '}';
        }
    }

    static boolean isScreenshot(String path) {
        // Case-insensitive substring match, so both "/Pictures/Screenshots/a.png" and
        // "SCREENSHOT_1.png" count.
        return path.toLowerCase().contains("screenshot");
    }

    static boolean isWithinTolerance(long currentTime, long dateAdded) {
        // Both values are in seconds, and the gap may go either way. With current 1000, added 992
        // passes (gap 8) and added 985 fails (gap 15).
        return Math.abs(currentTime - dateAdded) <= 10;
    }

    /**
     * Listens to new screenshot files and converts them to {@link ScreenshotInfo}.
     * ScreenshotDetector will unregister the listener when the Observable is disposed.
     *
     * @return Cold Observable that emits {@link ScreenshotInfo} instance when a new
     * screenshot has been added.
     */
    public static Observable<ScreenshotInfo> observe(Context context) {
        // Each subscription registers its own observer, so nothing is watched until subscribe.
        return Observable.create(ScreenshotOnSubscribe.create(context.getContentResolver()));
    }
}
