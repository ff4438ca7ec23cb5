/*
 * Callback for views that let the user pick a room participant; select receives the chosen
 * profile.
 */
package com.yahoo.pineapple.app.profile.callback;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

public interface ProfileSelectListener extends PresenterView {
    void select(RoomParticipant profile);
}
