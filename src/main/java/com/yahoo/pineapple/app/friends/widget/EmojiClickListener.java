/*
 * Turns a tap on a circle-menu button into an emoji send. It looks up the button's code point in
 * the map that UserWidgetFragment built and broadcasts an ImageAnimationSignal from the current
 * user to the fragment's userId. It then marks the emoji shown, logs it and posts a refresh event,
 * all through the fragment's fields.
 */
package com.yahoo.pineapple.app.friends.widget;

import com.google.common.collect.ImmutableMap;
import com.imangazaliev.circlemenu.CircleMenuButton;
import com.yahoo.pineapple.model.ImageAnimationSignal;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.EmojiShower;

import java.util.Random;

final class EmojiClickListener implements com.imangazaliev.circlemenu.CircleMenu.OnItemClickListener {
  private final UserWidgetFragment fragment;
  private final ImmutableMap<Integer, Integer> emojiMenu;

  private EmojiClickListener(UserWidgetFragment fragment, ImmutableMap<Integer, Integer>
      emojiMenu) {
    this.fragment = fragment;
    this.emojiMenu = emojiMenu;
  }

  public static com.imangazaliev.circlemenu.CircleMenu.OnItemClickListener create(UserWidgetFragment fragment, ImmutableMap<Integer,
      Integer> emojiMenu) {
    return new EmojiClickListener(fragment, emojiMenu);
  }

  @Override
  public void onItemClick(CircleMenuButton selectedButton) {
    // The keys are view ids, so a button id missing from the map yields null here.
    Integer emojiCodePoint = this.emojiMenu.get(selectedButton.getId());
    // nextInt(37) returns 0 to 36, so adding 3 gives 3 to 39; for example, 36 becomes 39.
    int randomSid = new Random().nextInt(40 - 3) + 3; // 3 to 39

    // Only 128169, the value the map gives R.id.pile_of_poo_button, carries the random value, and
    // every other emoji sends 0. A null code point throws when it is unboxed for this comparison.
    this.fragment.imageSignalBus.broadcastImageAnimation(
        new ImageAnimationSignal(User.getCurrentUserId(), this.fragment.userId, emojiCodePoint,
            EmojiShower.getAnimationType(emojiCodePoint), emojiCodePoint == 128169 ?
            randomSid : 0));
    // These three calls run only after the broadcast returns without throwing.
    this.fragment.feedbackController.markEmojiShown();
    this.fragment.analyticsTracker.logSentEmoji(this.fragment.userId, emojiCodePoint);
    this.fragment.postRefreshEvent();
  }
}
