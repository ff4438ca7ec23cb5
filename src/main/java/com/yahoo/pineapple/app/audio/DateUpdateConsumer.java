package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.VideoId;

import io.reactivex.functions.Consumer;

import java.util.Date;

/**
 * The date, amount, videoId and label are captured at creation. Each run passes them to
 * RoomSessionManager.access$5500.
 */
final class DateUpdateConsumer implements Consumer {
    private final RoomSessionManager owner;
    private final Date date;
    private final double amount;
    private final VideoId videoId;
    private final String label;

    private DateUpdateConsumer(RoomSessionManager owner, Date date, double amount, VideoId videoId, String label) {
        this.owner = owner;
        this.date = date;
        this.amount = amount;
        this.videoId = videoId;
        this.label = label;
    }

    public static Consumer create(RoomSessionManager owner, Date date, double amount, VideoId videoId, String label) {
        return new DateUpdateConsumer(owner, date, amount, videoId, label);
    }

    @Override
    public void accept(Object arg) throws Exception {
        // The emitted value is added as the last argument and must be a Date.
        RoomSessionManager.access$5500(this.owner, this.date, this.amount, this.videoId, this.label, (Date) arg);
    }
}
