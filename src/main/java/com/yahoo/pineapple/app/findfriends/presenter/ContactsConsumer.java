/*
 * Shows the participants from a friend load alongside the presenter's currently stored contacts.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ContactsConsumer implements Consumer<Object> {

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object item) throws Exception {
    // The item is cast unchecked to a participant list and copied; Guava's ImmutableList.copyOf
    // rejects null elements with NullPointerException.
    presenter.showFriendsAndContacts(ImmutableList.copyOf(
        (List<RoomParticipant>)item), presenter.contactsList);
  }

  private final FindFriendsPresenter presenter;

  private ContactsConsumer(FindFriendsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter) {
    return new ContactsConsumer(presenter);
  }

}
