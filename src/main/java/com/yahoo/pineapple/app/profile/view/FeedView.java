/*
 * Presenter view contract with two callbacks, each taking an immutable list of RoomParticipant
 * items to show or to append.
 */
package com.yahoo.pineapple.app.profile.view;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

public interface FeedView extends PresenterView {

  void showItems(ImmutableList<RoomParticipant> items);

  void appendItems(ImmutableList<RoomParticipant> items);

}
