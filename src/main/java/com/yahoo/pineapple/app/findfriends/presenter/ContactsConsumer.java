package com.yahoo.pineapple.app.findfriends.presenter;

import com.google.a.c.ad;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.d.g;

import java.util.List;

/**
 * Shows the received participants unsorted, next to the unfiltered contacts.
 */
final class ContactsConsumer implements g<Object> {

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object item) throws Exception {
    presenter.showFriendsAndContacts(ad.a(
        (List<RoomParticipant>)item), presenter.contactsList);
  }

  private final FindFriendsPresenter presenter;

  private ContactsConsumer(FindFriendsPresenter presenter) {
    this.presenter = presenter;
  }

  public static g<Object> create(FindFriendsPresenter presenter) {
    return new ContactsConsumer(presenter);
  }

}
