package com.yahoo.mobile.client.android.yvideosdk.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class that fetches and generates the {@code Bitmap} for
 * the thumbnail URL, providing callbacks to a {@code Listener}
 * with the generated {@code Bitmap} when available
 */
public class BitmapFetchTask {
    private static final String TAG = BitmapFetchTask.class.getSimpleName();

    private final YVideo mVideo;
    private Listener mListener;
    private YVideoInstrumentationListener mInstrumentationListener;

    /**
     * Constructs a {@code BitmapFetchTask} with the specified {@code YVideo}
     * @param video the YVideo object whose thumbnail URL {@code Bitmap} will be produced
     */
    public BitmapFetchTask(YVideo video) {
        this(video, null, null);
    }

    /**
     * Constructs a {@code BitmapFetchTask} with the specified {@code YVideo},
     * {@code Listener}, and instrumentation listener
     * @param video the YVideo object whose thumbnail URL {@code Bitmap} will be produced
     * @param listener the Listener to receive the generated {@code Bitmap}
     * @param instrumentationListener the instrumentation listener which will be notified of fetch task events
     */
    public BitmapFetchTask(YVideo video, Listener listener, YVideoInstrumentationListener instrumentationListener) {
        mVideo = video;
        mListener = listener;
        mInstrumentationListener = instrumentationListener;
    }

    public void setInstrumentationListener(YVideoInstrumentationListener instrumentationListener) {
        mInstrumentationListener = instrumentationListener;
    }

    /**
     * Sets the {@code Listener} that will receive the generated {@code Bitmap}
     * @param listener the Listener to receive the generated {@code Bitmap}
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Every call starts a new AsyncTask, so calling twice downloads twice. The instrumentation
     * listener is read in the background step and mListener on completion, so changes made after
     * execute() still reach a pending task.
     */
    public void execute() {
        new Task().execute();
    }

    /**
     * Inner class, so it keeps the enclosing BitmapFetchTask reachable until it finishes.
     */
    private class Task extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            final String thumbnailUrl;
            // With a null video, or a null or empty URL, nothing is downloaded and the listener
            // receives null.
            if (mVideo != null) {
                thumbnailUrl = mVideo.getThumbnailUrl();
            } else {
                thumbnailUrl = null;
            }

            Bitmap returnImage = null;
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                // Download the bitmap from the URL provided
                try {
                    URL url = new URL(thumbnailUrl);
                    URLConnection connection = url.openConnection();
                    InputStream in = connection.getInputStream();
                    try {
                        // decodeStream returns null when the data is not a decodable image, and that
                        // null is passed to the listener too.
                        returnImage = BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException closeException) {
                            Log.e(TAG, "IO exception occurred", closeException);
                        }
                    }
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Url was malformed", e);

                    // Both failure paths log, report the same code, and fall through to return
                    // null.
                    if(mInstrumentationListener != null){
                        mInstrumentationListener.logGeneralPlaybackError(1, ErrorCodeUtils.createErrorString(e));
                    }

                } catch (IOException e) {
                    Log.e(TAG, "IO exception occurred", e);

                    if(mInstrumentationListener != null){
                        mInstrumentationListener.logGeneralPlaybackError(1, ErrorCodeUtils.createErrorString(e));
                    }

                }
            }

            return returnImage;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread after doInBackground. The listener must handle a null
            // bitmap, which it gets on every failure path.
            if (mListener != null) {
                mListener.onBitmapAvailable(bitmap);
            }
        }
    }

    public interface Listener {
        /**
         * Callback method to be invoked when the generated {@code Bitmap} for
         * the object's thumbnail URL is available
         * @param bitmap the generated {@code Bitmap}
         */
        public void onBitmapAvailable(Bitmap bitmap);
    }
}
