/*
 * Turns a server-time Date into a playback start offset and emits a Playback event for the
 * captured video and label. The offset is the whole seconds from the stored date to server time,
 * plus amount. For example, a stored date of 10:00:00, a server time of 10:00:30.9 and an amount
 * of 5.0 give 30 (TimeUnit truncates 30900 ms) + 5 = 35.0. With no stored date, a silent exception
 * is reported and nothing is emitted.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.VideoId;

import io.reactivex.functions.Consumer;

import java.util.Date;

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
        Date serverNow = (Date) arg;
        if (this.date != null) {
            double startAt = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(serverNow.getTime() - this.date.getTime()) + this.amount;
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.PlaybackEvent.Playback(this.videoId, startAt, this.label));
        } else {
            com.yahoo.mobile.client.share.crashmanager.YCrashManager.getInstance().handleSilentException(new IllegalStateException(
                    "Select video signal type but missing video Id or video start time"));
        }
    }
}
