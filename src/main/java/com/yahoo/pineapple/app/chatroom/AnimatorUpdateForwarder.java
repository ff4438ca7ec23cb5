/*
 * ValueAnimator listener that, on each animation update, passes the animator and the fragment
 * captured by create to ChatRoomFragment.onAnimationUpdate; that fragment is the only state it
 * holds.
 */
package com.yahoo.pineapple.app.chatroom;

import android.animation.ValueAnimator;

final class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
  private final ChatRoomFragment owner;

  private AnimatorUpdateForwarder(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static ValueAnimator.AnimatorUpdateListener create(ChatRoomFragment owner) {
    return new AnimatorUpdateForwarder(owner);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    ChatRoomFragment.onAnimationUpdate(owner, animator);
  }
}
