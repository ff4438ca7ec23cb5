/*
 * Holds a RoomJoiner presenter and a replaceable TokboxListener. The listener starts as a shared
 * default, which only writes a fixed debug line for each callback. setListener swaps in another
 * listener, and resetListener puts the default back, so callers can detach their listener without
 * leaving the field empty.
 */
package com.yahoo.pineapple.app.room.view;

import android.view.View;

import com.opentok.android.Publisher;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;
import com.yahoo.pineapple.app.tokbox.ConnectionState;
import com.yahoo.pineapple.util.DebugLog;

public class ChatRoomController {
    /**
     * A single static instance shared by every controller; apart from a constant tag it holds no
     * state. Each callback ignores its arguments and logs one fixed string under the tag
     * "ChatRoomNilView".
     */
    private static final TokboxListener DEFAULT_LISTENER = new TokboxListener() {
        final private String tag = "ChatRoomNilView";

        @Override
        public void onPublisherAdded(final Publisher publisher) {
            DebugLog.log(tag, "didCreatePublisher");
        }

        @Override
        public void onPublisherRemoved(final Publisher publisher) {
            DebugLog.log(tag, "didReceivePublisherStream");
        }

        @Override
        public void onStreamAdded(final ConnectionState connectionState) {
            DebugLog.log(tag, "didCreateSubscriberConnection");
        }

        @Override
        public void onStreamViewAttached(ConnectionState connectionState, View streamView) {
            DebugLog.log(tag, "didReceiveSubscriberStream");
        }

        @Override
        public void onStreamRemoved(final ConnectionState connectionState) {
            DebugLog.log(tag, "didDropSubscriberStream");
        }

        @Override
        public void onStreamMuted(final ConnectionState connectionState) {
            DebugLog.log(tag, "didDestroySubscriberConnection");
        }

        @Override
        public void onStreamUnmuted(final ConnectionState connectionState) {
            DebugLog.log(tag, "didReceiveSubscriberVideoData");
        }

        @Override
        public void onVideoStarted(final ConnectionState connectionState) {
            DebugLog.log(tag, "didDisableVideoForSubscriber");
        }

        @Override
        public void onVideoStopped(final ConnectionState connectionState) {
            DebugLog.log(tag, "didEnableVideoForSubscriber");
        }

        @Override
        public void onAudioChanged(final ConnectionState connectionState) {
            DebugLog.log(tag, "didDisconnectedSubscriber");
        }

        @Override
        public void onStreamError(final ConnectionState connectionState) {
            DebugLog.log(tag, "didReconnectedSubscriber");
        }
    };

    /**
     * Starts as the shared default, so a controller has a listener before setListener is ever
     * called.
     */
    private TokboxListener listener = DEFAULT_LISTENER;
    RoomJoiner presenter;

    public ChatRoomController(final RoomJoiner presenter) {
        this.presenter = presenter;
    }

    public void setListener(final TokboxListener listener) {
        this.listener = listener;
    }

    /**
     * Restores the default rather than null, so later callbacks still have a target.
     */
    public void resetListener() {
        this.listener = DEFAULT_LISTENER;
    }

}
