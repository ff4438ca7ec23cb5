/*
 * Emits a Progress event for the captured video at the captured position, with false as the flag,
 * unless the first video's known duration is reached. Only the first list element is checked. With
 * a duration of 120 s, position 119.5 emits and position 120 emits nothing. An empty list, or a
 * null duration, always emits.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.VideoId;

import io.reactivex.functions.Consumer;

import java.util.List;

final class VideoListConsumer implements Consumer {
    private final RoomSessionManager owner;
    private final double position;
    private final VideoId videoId;

    private VideoListConsumer(RoomSessionManager owner, double position, VideoId videoId) {
        this.owner = owner;
        this.position = position;
        this.videoId = videoId;
    }

    public static Consumer create(RoomSessionManager owner, double position, VideoId videoId) {
        return new VideoListConsumer(owner, position, videoId);
    }

    @Override
    public void accept(Object arg) throws Exception {
        List videos = (List) arg;
        if (!videos.isEmpty()) {
            org.threeten.bp.Duration duration = ((com.yahoo.pineapple.model.Video) videos.get(0)).duration();
            if (duration == null || this.position < duration.getSeconds()) {
                this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.PlaybackEvent.Progress(this.videoId, this.position, false));
            }
        } else {
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.PlaybackEvent.Progress(this.videoId, this.position, false));
        }
    }
}
