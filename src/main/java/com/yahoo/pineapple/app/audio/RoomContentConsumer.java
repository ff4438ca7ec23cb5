/*
 * Emits an ImageWithTitle event, carrying the content's personal image and the captured contentId,
 * for IMAGE content only; other types are ignored. The image is not null-checked here, so a null
 * image is passed on as is.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Consumer;

final class RoomContentConsumer implements Consumer {
    private final RoomSessionManager owner;
    private final String contentId;

    private RoomContentConsumer(RoomSessionManager owner, String contentId) {
        this.owner = owner;
        this.contentId = contentId;
    }

    public static Consumer create(RoomSessionManager owner, String contentId) {
        return new RoomContentConsumer(owner, contentId);
    }

    @Override
    public void accept(Object arg) throws Exception {
        RoomContent content = (RoomContent) arg;
        if (content.getType() == RoomContent.ContentType.IMAGE) {
            this.owner.eventBus.emit(new com.yahoo.pineapple.util.event.Event.ImageWithTitle(content.getPersonalImage(), this.contentId));
        }
    }
}
