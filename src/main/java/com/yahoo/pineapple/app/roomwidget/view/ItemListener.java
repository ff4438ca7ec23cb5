/*
 * Callbacks a view receives for actions on one participant item; each carries that item's
 * RoomParticipant.
 */
package com.yahoo.pineapple.app.roomwidget.view;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

public interface ItemListener extends PresenterView {
    /**
     * isCurrent tells whether the selected item is the current one.
     */
    void onItemSelected(RoomParticipant participant, boolean isCurrent);

    void onItemLiked(RoomParticipant participant, boolean liked);

    void onItemRemoved(RoomParticipant participant);

    void onItemClicked(RoomParticipant participant);

    void onItemMarked(RoomParticipant participant, boolean marked);

    void onItemShared(RoomParticipant participant);
}
