/*
 * Acts on a Pair of optional room content and server time. When the content is absent, a
 * Navigation event is emitted and nothing else changes. When it is present, its sequence number is
 * written to the current room, and the content type decides what follows: video types schedule
 * playback, IMAGE emits the image, NONE navigates, and any other type emits Query2.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted android.support.v4.util.Pair to RoomSessionManager.access$6300 on the owner
 * captured at creation.
 */
final class PairConsumer implements Consumer {
    private final RoomSessionManager owner;

    private PairConsumer(RoomSessionManager owner) {
        this.owner = owner;
    }

    public static Consumer create(RoomSessionManager owner) {
        return new PairConsumer(owner);
    }

    @Override
    public void accept(Object arg) throws Exception {
        com.google.common.base.Optional<com.yahoo.pineapple.model.RoomContent> optionalContent =
                (com.google.common.base.Optional<com.yahoo.pineapple.model.RoomContent>) ((android.support.v4.util.Pair) arg).first;
        java.util.Date serverNow = (java.util.Date) ((android.support.v4.util.Pair) arg).second;
        if (!optionalContent.isPresent()) {
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Navigation());
            return;
        }
        com.yahoo.pineapple.model.RoomContent content = optionalContent.get();
        // This runs for every present content, NONE included, and needs currentRoom to be
        // non-null.
        this.owner.currentRoom.setCounter(content.getSequenceNumber());
        switch (content.getType()) {
            case NONE:
                this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Navigation());
                break;
            case YOUTUBE_VIDEO:
                // serverNow is passed along with the video's start time and seek time, so
                // scheduleVideoStart works from server time rather than the device clock.
                this.owner.scheduleVideoStart(serverNow, com.yahoo.pineapple.model.VideoId.VideoType.YOUTUBE_VIDEO,
                        content.getYoutubeVideoId(), content.getVideoStartTime(), content.getVideoStartSeekTime());
                break;
            case YAHOO_VIDEO:
                this.owner.scheduleVideoStart(serverNow, com.yahoo.pineapple.model.VideoId.VideoType.YAHOO_VIDEO,
                        content.getYahooVideoId(), content.getVideoStartTime(), content.getVideoStartSeekTime());
                break;
            case IMAGE:
                // IMAGE content without a personal image is reported as a silent exception, and no
                // event is emitted.
                if (content.getPersonalImage() != null) {
                    this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.ImageAvailable(content.getPersonalImage()));
                } else {
                    com.yahoo.mobile.client.share.crashmanager.YCrashManager.getInstance().handleSilentException(new IllegalStateException(
                            "Room content type is IMAGE but personal image field is null"));
                }
                break;
            default:
                // Reached by any content type that has no case above.
                this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Query2());
                break;
        }
    }
}
