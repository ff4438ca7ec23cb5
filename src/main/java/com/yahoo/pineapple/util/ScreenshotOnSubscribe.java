/*
 * Turns MediaStore change notifications into an Observable. On subscribe it registers a
 * ContentObserver on the external images table. For each change under it, it queries the changed
 * URI for its newest row and emits a ScreenshotInfo when that row's path looks like a screenshot
 * added within 10 seconds of now. Query and read failures are only logged, so the stream never
 * errors from here; it ends only through disposal, which unregisters the observer.
 */
package com.yahoo.pineapple.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import timber.log.Timber;

final class ScreenshotOnSubscribe implements ObservableOnSubscribe {

    private final ContentResolver resolver;

    private ScreenshotOnSubscribe(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public static ObservableOnSubscribe create(ContentResolver resolver) {
        return new ScreenshotOnSubscribe(resolver);
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) throws Exception {
        // No Handler is given, so onChange is not posted to a looper, and onNext runs on whatever
        // thread delivers the notification.
        final ContentObserver contentObserver = new ContentObserver(null) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Timber.d("onChange: " + selfChange + ", " + uri);
                // Notifications with no URI, or for URIs outside the images table, are ignored;
                // row URIs under the table share its prefix and pass.
                if (uri != null && uri.toString().startsWith(ScreenshotDetector.externalContentUri)) {
                    Cursor cursor = null;
                    try {
                        // Sorted newest first, so moveToFirst() lands on the most recently added
                        // row for that URI.
                        cursor = resolver.query(uri, ScreenshotDetector.projection, null, null,
                                MediaStore.Images.Media.DATE_ADDED + " DESC");
                    } catch (SecurityException e) {
                        Timber.e("open cursor fail " + e);
                    } catch (Throwable throwable) {
                        Timber.e("open cursor fail " + throwable);
                    }

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                long dateAdded = cursor.getLong(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                                // DATE_ADDED is in seconds, so the clock is converted to seconds
                                // before comparing.
                                long currentTime = System.currentTimeMillis() / 1000;
                                Timber.e("path: " + path + ", dateAdded: " + dateAdded + "," +
                                        " currentTime: " + currentTime);
                                // All three must hold: a non-null path, "screenshot" somewhere in
                                // it, and a time added no more than 10 seconds from now. Changes
                                // to older images therefore emit nothing.
                                if (path != null && ScreenshotDetector.isScreenshot(path)
                                        && ScreenshotDetector.isWithinTolerance(currentTime, dateAdded)) {
                                    final Uri screenshotUri = Uri.parse(path);
                                    if (screenshotUri != null) {
                                        // The observer can still fire after disposal and before it
                                        // is unregistered, so emission is skipped then.
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(new ScreenshotDetector.ScreenshotInfo(screenshotUri, dateAdded, currentTime));
                                        }
                                    }
                                }
                            }
                        } catch (SecurityException e) {
                            Timber.e("open cursor fail " + e);
                        } catch (Throwable t) {
                            Timber.e("open cursor fail " + t);
                        } finally {
                            if (cursor != null) {
                                try {
                                    // Close errors are swallowed so they cannot escape the
                                    // callback.
                                    cursor.close();
                                } catch (Throwable throwable) {
                                    /* Do nothing. */
                                }
                            }
                        }
                    }
                }
                super.onChange(selfChange, uri);
            }
        };

        // notifyForDescendants is true, so changes to individual image rows under the table also
        // reach onChange.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);

        // Stop listening once the subscription is disposed.
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                resolver.unregisterContentObserver(contentObserver);
            }
        });
    }
}
