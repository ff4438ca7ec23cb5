package com.yahoo.pineapple.app.findfriends.presenter;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds the friends list matched to contacts from the friends map and the users found by contact
 * identifiers, then shows it with all contacts.
 */
final class FriendsConsumer implements Consumer<Object> {

  @SuppressWarnings({"unchecked"})
  @Override
  public void accept(Object received) throws Exception {
    Pair<ImmutableMap<String,
        RoomParticipant>, List<User>> pair = (Pair) received;

    ImmutableMap<String, RoomParticipant> parseFriends = pair.first; //allUserIdFriendMap

    ImmutableList<User> appUsers = ImmutableList.copyOf(pair.second);

    //Get all contact identifiers
    Set<String> contactIds = presenter.contactsByIdentifier.keySet();
    Set<RoomParticipant> friendSet = new HashSet<>(); // unique friend-contacts list.

    //1. Find if the user is already a friend, but not in an accepted state, map them
    //to a custom contact name
    Iterator<RoomParticipant> itr = parseFriends.values().iterator();
    while (itr.hasNext()) {
      RoomParticipant rp = itr.next();
      final String objectId = rp.getUserId();
      // Accepted friends are left out, and pending ones take the contact's name as their nickname.
      if (!TextUtils.isEmpty(objectId) && contactIds.contains(objectId)
          && rp.getStatus() != RoomParticipant.InviteStatus.ACCEPTED) {
        rp.setCustomNickname(
            presenter.contactsByIdentifier.get(objectId).getName());
        friendSet.add(rp);
      }
    }

    //2. Find contacts whose ids were not already found in the map, add them to
    // the friendList
    Iterator<User> userItr = appUsers.iterator();
    while (userItr.hasNext()) {
      User user = userItr.next();
      final String objectId = user.getObjectId();
      // Users already in the friends map are skipped, so step 1 alone decides them whatever their
      // status.
      if (!TextUtils.isEmpty(objectId) && contactIds.contains(objectId)
          && !parseFriends.containsKey(user.getObjectId())) {
        //Convert the user to room participant
        RoomParticipant roomParticipant = new RoomParticipant(user);
        roomParticipant.setCustomNickname(
            presenter.contactsByIdentifier.get(objectId).getName());
        friendSet.add(roomParticipant);
      }
    }

    //3. Order by name, and show the set
    presenter.friendsList = ImmutableList.copyOf(friendSet);
    // friendsList is stored unsorted and only the displayed copy is sorted. SearchConsumer later
    // reads friendsList.
    presenter.showFriendsAndContacts(
        presenter.toFriendsList(presenter.friendsList), presenter.contactsList);
  }

  private final FindFriendsPresenter presenter;

  private FriendsConsumer(FindFriendsPresenter presenter) {
    this.presenter = presenter;
  }

  public static Consumer<Object> create(FindFriendsPresenter presenter) {
    return new FriendsConsumer(presenter);
  }
}
