/*
 * Builds search results from the friends map and the app users whose names match the query. Users
 * who are accepted friends and the searching user are left out. Entries already in
 * presenter.friendsList are moved to the front, and contacts whose name has a word starting with
 * the query are added before both lists are shown.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import android.support.v4.util.Pair;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchConsumer implements Consumer<Object> {

  @SuppressWarnings({"unchecked"})
  @Override
  public void accept(Object received) throws Exception {
    // The pair comes from SearchPairCreator: first the friends map keyed by user id, then the
    // users matching the query.
    Pair<ImmutableMap<String,
        RoomParticipant>, List<User>> pair = (Pair) received;
    ImmutableMap<String, RoomParticipant> parseFriends = pair.first;
    // Sorted case-insensitively, so this order is kept among the participants that are not moved
    // to the front below.
    ImmutableList<User> appUsers = Ordering.from(
        UsernameComparator.getInstance()).immutableSortedCopy(pair.second);

    List<RoomParticipant> appParticipantsNotFriends = new ArrayList<>();
    for (User u : appUsers) {
      final String id = u.getObjectId();
      if (id.equals(currentUserId)) continue;
      // Users already in the map appear only when their status is not ACCEPTED, reusing the map's
      // participant; unknown users get a new participant.
      if (parseFriends.containsKey(id)) {
        if (parseFriends.get(id).getStatus()
            != RoomParticipant.InviteStatus.ACCEPTED) {
          appParticipantsNotFriends.add(parseFriends.get(id));
        }
      } else {
        RoomParticipant participant = new RoomParticipant(u);
        appParticipantsNotFriends.add(participant);
      }
    }
    List<RoomParticipant> mergedList = new ArrayList<>();

    //Get friends present in the search list.
    //Add them first to the list
    Iterator<RoomParticipant> itr = appParticipantsNotFriends.iterator();
    // Moves entries found in presenter.friendsList to the front, keeping relative order: with [A,
    // B, C] where only C is known, the result is [C, A, B].
    while (itr.hasNext()) {
      RoomParticipant rParticipant = itr.next();
      boolean isFriend = presenter.friendsList
          .contains(rParticipant);
      if (isFriend) {
        mergedList.add(rParticipant);
        itr.remove();
      }
    }
    mergedList.addAll(appParticipantsNotFriends);
    // Start search matching from the beginning of the word, e.g.
    // searching for "ar" will match "art" but not "bar".
    final Pattern pattern = Pattern.compile("\\b" + Pattern.quote(query), Pattern.CASE_INSENSITIVE);
    List<Contact> filteredContacts = new ArrayList<>();
    for (Contact contact : presenter.contactsList) {
      // A null name becomes empty and cannot match, since search never reaches here with a blank
      // query.
      String contactDisplayName = contact.getName() == null ? "" : contact.getName();
      Matcher matcher = pattern.matcher(contactDisplayName);
      if (matcher.find()) {
        filteredContacts.add(contact);
      }
    }
    // Participants and contacts are shown in one view call, replacing whatever the view showed
    // before.
    presenter.showFriendsAndContacts(ImmutableList.copyOf(mergedList),
        ImmutableList.copyOf(filteredContacts));
  }

  private final FindFriendsPresenter presenter;
  /**
   * Both values are fixed when the search starts, so a slow result is filtered with the query that
   * produced it.
   */
  private final String currentUserId;
  private final String query;

  private SearchConsumer(FindFriendsPresenter presenter, String currentUserId,
      String query) {
    this.presenter = presenter;
    this.currentUserId = currentUserId;
    this.query = query;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter, String currentUserId,
      String query) {
    return new SearchConsumer(presenter, currentUserId, query);
  }


}
