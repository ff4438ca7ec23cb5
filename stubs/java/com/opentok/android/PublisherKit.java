// Stand-in for the OpenTok Android SDK (com.opentok.android): the publishing side of a client.
// Nothing is captured: getView() is a plain colored View, publishAudio/publishVideo are flags that
// the published Stream reports (turning video off or on tells the stream's subscribers), and the
// listener hears onStreamCreated/onStreamDestroyed from Session.publish/unpublish, on the main
// looper.
package com.opentok.android;

import android.content.Context;
import android.view.View;

import java.util.function.Consumer;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private static final int VIEW_COLOR = 0xFF37474F;

    private final Context context;
    private PublisherListener listener;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    private View view;
    /** Set by Session.publish, cleared by Session.unpublish. */
    Session session;
    Stream stream;

    protected PublisherKit(Context context) {
        this.context = context;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    /** Accepted for the renderer style keys (e.g. STYLE_VIDEO_SCALE); the plain view ignores them. */
    public void setStyle(String key, String value) {
    }

    public View getView() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(VIEW_COLOR);
        }
        return view;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        if (this.publishVideo == publishVideo) {
            return;
        }
        this.publishVideo = publishVideo;
        Stream published = stream;
        if (published != null) {
            Session.videoChanged(published, publishVideo, "publishVideo");
        }
    }

    void error(String message) {
        OpentokError error = new OpentokError(message);
        toListener(l -> l.onError(this, error));
    }

    void toListener(Consumer<PublisherListener> call) {
        Session.post(() -> {
            PublisherListener current = listener;
            if (current != null) {
                call.accept(current);
            }
        });
    }
}
