// Stand-in for the OpenTok Android SDK (com.opentok.android): the receiving side for one Stream.
// Nothing is decoded: getView() is a plain View colored from the stream id, subscribeToAudio and
// subscribeToVideo are flags, and the video listener hears onVideoDataReceived when Session.subscribe
// finds video, then onVideoDisabled/onVideoEnabled (reason "publishVideo" or "subscribeToVideo")
// when video goes off or on. With no network, the stream listener's onDisconnected/onReconnected
// never come. Callbacks run on the main looper.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.function.Consumer;

public class SubscriberKit {

    public interface StreamListener {
        void onDisconnected(SubscriberKit subscriber);

        void onReconnected(SubscriberKit subscriber);
    }

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    private final Context context;
    private final Stream stream;
    private StreamListener streamListener;
    private VideoListener videoListener;
    private boolean subscribeToAudio = true;
    private boolean subscribeToVideo = true;
    private View view;
    /** Set by Session.subscribe, cleared by Session.unsubscribe. */
    Session session;

    protected SubscriberKit(Context context, Stream stream) {
        this.context = context;
        this.stream = stream;
    }

    public Stream getStream() {
        return stream;
    }

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Accepted for the renderer style keys (e.g. STYLE_VIDEO_SCALE); the plain view ignores them. */
    public void setStyle(String key, String value) {
    }

    public View getView() {
        if (view == null) {
            view = new View(context);
            float hue = (stream.getStreamId().hashCode() & 0x7fffffff) % 360;
            view.setBackgroundColor(Color.HSVToColor(new float[] {hue, 0.45f, 0.75f}));
        }
        return view;
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToVideo() {
        return subscribeToVideo;
    }

    public void setSubscribeToVideo(boolean subscribeToVideo) {
        if (this.subscribeToVideo == subscribeToVideo) {
            return;
        }
        this.subscribeToVideo = subscribeToVideo;
        if (session != null && stream.hasVideo()) {
            videoChanged(subscribeToVideo, "subscribeToVideo");
        }
    }

    void videoChanged(boolean enabled, String reason) {
        if (enabled) {
            toVideoListener(l -> l.onVideoEnabled(this, reason));
        } else {
            toVideoListener(l -> l.onVideoDisabled(this, reason));
        }
    }

    void toVideoListener(Consumer<VideoListener> call) {
        Session.post(() -> {
            VideoListener current = videoListener;
            if (current != null) {
                call.accept(current);
            }
        });
    }
}
