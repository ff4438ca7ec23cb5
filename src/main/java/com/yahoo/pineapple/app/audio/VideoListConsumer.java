package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.VideoId;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The position and videoId are fixed at creation. Each emitted List is passed with them to
 * RoomSessionManager.access$6400 on the owner.
 */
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
        RoomSessionManager.access$6400(this.owner, this.position, this.videoId, (List) arg);
    }
}
