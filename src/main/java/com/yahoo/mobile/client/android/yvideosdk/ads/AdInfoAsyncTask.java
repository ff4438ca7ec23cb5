package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.AsyncTask;
import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * The base asynchronous task class to get stream URL for a specific video.
 */
public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, VideoAdCallResponseContainer> {
    /**
     * Log tag for the timeout message.
     */
    private final static String TAG = AdInfoAsyncTask.class.getSimpleName();
    protected final String mExperienceName;
    protected final String mExperienceMode;
    protected final String mSite;

    protected YVideoAdsUtil mVideoAdUtil;

    private YVideo mVideo;
    private Callback mCallback;
    private Handler mTimeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Creates a task that reports the ad info for a video through the callback, or null on timeout.
     * @param videoAdsUtil the be the pluggable utility to get VAST URL BEFORE playing ads to give the ability to run some other logic beforehand
     * @param video the video
     * @param timeoutHandler the callback for time out
     * @param callback the callback on the class calling this
     * @param experienceName the experience name string
     * @param experienceMode the experience mode string
     * @param site the site string
     */
    public AdInfoAsyncTask(YVideoAdsUtil videoAdsUtil,
                           YVideo video,
                           Handler timeoutHandler,
                           Callback callback,
                           String experienceName,
                           String experienceMode,
                           String site) {
        mVideoAdUtil = videoAdsUtil;
        mVideo = video;
        mTimeoutHandler = timeoutHandler;
        mCallback = callback;
        mExperienceName = experienceName;
        mExperienceMode = experienceMode;
        mSite = site;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built here rather than in the constructor, so the timeout clock starts when the task is
        // executed. On timeout the task is cancelled and the callback gets a null container. A
        // cancelled AsyncTask skips onPostExecute, so the callback receives only one result.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Get ad url request timeout!");

                // The timeout beacon fires only once the SDK is initialised. Cancellation and the
                // null callback happen either way.
                if (VideoAdsSDK.isInitialised()) {
                    // Timed out
                    VideoAdsSDK.fireBeacon(Constants.ErrorTypes.TimeOut.name(),
                            null,
                            AdInfoAsyncTask.this.mExperienceName,
                            AdInfoAsyncTask.this.mExperienceMode,
                            AdInfoAsyncTask.this.mSite);
                }

                AdInfoAsyncTask.this.cancel(true);
                if (mCallback != null) {
                    mCallback.onAdInfoReceived(mVideo, null);
                }
            }
        };
        // The delay comes from the ad utility and is in milliseconds, as postDelayed expects. The
        // runnable runs on the handler's thread.
        mTimeoutHandler.postDelayed(timeoutRunnable, mVideoAdUtil.getAdTimeout());
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Drops the pending timeout, so a cancel from elsewhere does not later report a null
        // result.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onPostExecute(VideoAdCallResponseContainer videoAdContainer) {
        super.onPostExecute(videoAdContainer);
        // Removes the timeout before reporting, so a late timer cannot report null after the real
        // result.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);

        if (mCallback != null) {
            mCallback.onAdInfoReceived(mVideo, videoAdContainer);
        }
    }

    /**
     * A null container means the request timed out.
     */
    public interface Callback {
        public void onAdInfoReceived(YVideo video, VideoAdCallResponseContainer videoAdContainer);
    }
}
