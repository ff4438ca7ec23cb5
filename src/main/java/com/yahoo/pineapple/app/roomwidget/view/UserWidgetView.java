/*
 * View contract through which a presenter hands the widget its participant list.
 */
package com.yahoo.pineapple.app.roomwidget.view;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

public interface UserWidgetView extends PresenterView {
    void setItems(ImmutableList<RoomParticipant> items);
}
