/*
 * Orders users by username ignoring case, for the search results.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.model.User;

import java.util.Comparator;

final class UsernameComparator implements Comparator<User> {
  private static final UsernameComparator INSTANCE = new UsernameComparator();

  private UsernameComparator() { }

  public static Comparator<User> getInstance() {
    return INSTANCE;
  }

  @Override
  public int compare(User lhs, User rhs) {
    // Unlike ContactComparator, "adam" sorts before "Zoe" here, because case is ignored.
    return lhs.getUsername().compareToIgnoreCase(rhs.getUsername());
  }
}
