/*
 * Sends a tracking hit for each supported playback event of a Vevo video. logComscoreEvent drops
 * the event when the video is null, not a Vevo video or the URL is empty, then builds the hit URL
 * with buildUrlFromVideo and fires it asynchronously through YHttpHandler, only logging success or
 * failure. The instance holds one clipNumber counter shared by both methods. The URL reads it
 * first, and the counter rises only after a VIDEO_START hit is queued, so the first video start
 * reports clip_number 0.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.extras.ListUtils;
import com.yahoo.mobile.client.android.yvideosdk.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.share.logging.Log;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ComScore {

    private static final String TAG = "ComScore";

    /**
     * Source-retained int constants; the annotation only marks int parameters meant to hold one of
     * these five values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        int AD_START = 0;
        int AD_COMPLETE = 1;
        int VIDEO_PAUSED = 2;
        int VIDEO_START = 3;
        int VIDEO_COMPLETE = 4;
    }

    /**
     * Count of VIDEO_START events logged by this instance; nothing shown resets it.
     */
    private int clipNumber;

    public void logComscoreEvent(@Event final int event, YVideo video, final VideoAdCallResponse videoAdCallResponse, String comscoreUrl, final int streamVolume) {
        // An early return here also skips the clipNumber increment, so filtered starts are not
        // counted.
        if (video == null || !video.isVevoVideo() || TextUtils.isEmpty(comscoreUrl)) {
            return;
        }

        // A null ad response becomes an empty creative id, which buildUrlFromVideo then leaves out
        // as ad_id.
        YHttpHandler.getInstance().asyncRequest(
                buildUrlFromVideo(video, videoAdCallResponse == null ? "" : videoAdCallResponse.getCreativeAdId(), event, comscoreUrl, streamVolume),
                null,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "Logging of event " + event + " failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d(TAG, "Logging of event " + event + " success");
                        // The body is never read; closing the response releases its connection.
                        response.close();
                    }
                }
        );

        // The increment comes after the URL is built, so this start carries the previous count and
        // later hits carry the new one.
        if(event == Event.VIDEO_START) {
            clipNumber++;
        }
    }

    private String buildUrlFromVideo(YVideo video, String creativeAdId, @Event int event, String comscoreUrl, int streamVolume) {
        String streamEvent = "";
        // Both start events map to "play" and both complete events to "end". An unknown value only
        // logs and leaves stream_event empty, but the hit is still sent.
        switch(event) {
            case Event.AD_START: {
                streamEvent = "play";
                break;
            }
            case Event.AD_COMPLETE: {
                streamEvent = "end";
                break;
            }
            case Event.VIDEO_PAUSED: {
                streamEvent = "pause";
                break;
            }
            case Event.VIDEO_START: {
                streamEvent = "play";
                break;
            }
            case Event.VIDEO_COMPLETE: {
                streamEvent = "end";
                break;
            }
            default: {
                Log.d(TAG, String.format("Unsupported event=%d in buildUrlFromVideo()", event));
                break;
            }
        }

        String adType = "";
        String adLoad = "no";
        // Only the two ad events get ad_type "preroll" and ad_load "yes". For every other event
        // the creative id is cleared, so a video event never carries ad_id.
        switch(event) {
            case Event.AD_START: // fallthrough
            case Event.AD_COMPLETE: {
                adType = "preroll";
                adLoad = "yes";
                break;
            }
            default: {
                creativeAdId = "";
                break;
            }
        }

        final List<String> featuredArtistList = video.getFeaturedArtistList();
        final List<String> mainArtistList = video.getMainArtistList();

        // Featured artists come first, then main artists; the list stays null only when both
        // sources are null, e.g. featured [A] and main [B, C] join to "A|B|C".
        List<String> allArtistList = null;
        if(featuredArtistList != null) {
            allArtistList = new ArrayList<>(featuredArtistList);
        }
        if(mainArtistList != null) {
            if(allArtistList == null) {
                allArtistList = new ArrayList<>(mainArtistList);
            } else {
                allArtistList.addAll(mainArtistList);
            }
        }

        final String c4 = mainArtistList != null && !mainArtistList.isEmpty() ? mainArtistList.get(0) : "";

        // clip_length is the duration times 1000 in long arithmetic, e.g. 215 gives "215000".
        final Uri.Builder builder = Uri.parse(comscoreUrl).buildUpon()
                .appendQueryParameter("c1", "19")
                .appendQueryParameter("c2", "YOUR_COMSCORE_CLIENT_ID")
                .appendQueryParameter("name", video.getTitle())
                .appendQueryParameter("ns_site", "vevo")
                .appendQueryParameter("_site", "syndication-vevo")
                .appendQueryParameter("ns_type", "hidden")
                .appendQueryParameter("all_artist", ListUtils.joinToString(allArtistList, "|"))
                .appendQueryParameter("video_artist", ListUtils.joinToString(mainArtistList, "|"))
                .appendQueryParameter("c4", c4)
                .appendQueryParameter("ft_artist", ListUtils.joinToString(featuredArtistList, "|"))
                .appendQueryParameter("video_id", video.getIsrc())
                .appendQueryParameter("clip_length", String.valueOf(video.getDuration() * 1000L))
                .appendQueryParameter("clip_number", String.valueOf(clipNumber))
                .appendQueryParameter("stream_event", streamEvent)
                .appendQueryParameter("stream_volume", String.valueOf(streamVolume))
                .appendQueryParameter("syn_id", "YOUR_SYNDICATION_ID")
                .appendQueryParameter("video_playback_location", "App")
                .appendQueryParameter("device_name", "Android")
                .appendQueryParameter("device_type", "Android")
                .appendQueryParameter("ad_load", adLoad);

        // ad_id and ad_type are appended only when non-empty, so video events omit both keys
        // entirely.
        if (!TextUtils.isEmpty(creativeAdId)) {
            builder.appendQueryParameter("ad_id", creativeAdId);
        }
        if (!TextUtils.isEmpty(adType)) {
            builder.appendQueryParameter("ad_type", adType);
        }

        return builder.build().toString();
    }
}
