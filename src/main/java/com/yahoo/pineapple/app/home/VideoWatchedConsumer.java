/*
 * For each Boolean, handles the stored video id. It starts playback through the held activity's
 * event bus when the Boolean is true and otherwise records the video as pending in the room
 * manager.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.model.VideoId;

import io.reactivex.functions.Consumer;

final class VideoWatchedConsumer implements Consumer {

    private final HomeActivity activity;
    private final VideoId videoId;

    private VideoWatchedConsumer(HomeActivity activity, VideoId videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    public static Consumer create(HomeActivity activity, VideoId videoId) {
        return new VideoWatchedConsumer(activity, videoId);
    }

    @Override
    public void accept(Object o) throws Exception {
        // true emits a Playback event now, while false leaves the video id for the room manager to
        // use later. A null item throws on unboxing.
        if ((Boolean) o) {
            activity.eventBus.emit(new com.yahoo.pineapple.util.event.PlaybackEvent.Playback(videoId));
        } else {
            activity.roomManager.setPendingVideoId(videoId);
        }
    }

}
