package com.yahoo.pineapple.app.roomwidget.view;

import com.google.a.c.ad;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

/**
 * View fed by UserWidgetListPresenter. The fragment passes setItems straight to its pager adapter.
 */
public interface UserWidgetView extends PresenterView {
    void setItems(ad<RoomParticipant> items);
}
