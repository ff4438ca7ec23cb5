/*
 * Turns each incoming value into the result of accepting it as a friend request, so a stream of
 * requests becomes a stream of accept results.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.functions.Function;

final class AcceptRequestFunction implements Function {
  /**
   * One shared instance serves every caller because the function keeps no state.
   */
  private static final AcceptRequestFunction INSTANCE = new AcceptRequestFunction();

  private AcceptRequestFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object object) {
    return
        ((FriendRequest) object).accept();
  }
}
