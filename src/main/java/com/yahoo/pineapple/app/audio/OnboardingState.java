/*
 * Tracks three onboarding tips that run in a fixed order: share, then invite, then emoji. Each
 * tip's "shown" flag is kept in AppPreferences. A shouldShow method is true only when every
 * earlier tip is marked and its own tip is not, and each skip method marks a tip just as showing
 * it would. A serialized BehaviorSubject carries an on/off visibility flag to observers until the
 * emoji tip is marked, which completes the stream.
 */
package com.yahoo.pineapple.app.audio;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.util.AppPreferences;

import io.reactivex.Observable;

public class OnboardingState {
  public enum ImagePosition {
    IMAGE_POSITION_MIDDLE, IMAGE_POSITION_TOP, IMAGE_POSITION_BOTTOM, IMAGE_POSITION_VERY_BOTTOM
  }

  public enum TextPosition {
    TEXT_POSITION_TOP, TEXT_POSITION_BOTTOM, TEXT_POSITION_NOWHERE
  }

  public enum OnboardingStatus {
    ONBOARING_SCREEN_STATUS_NONE, ONBOARING_SCREEN_STATUS_SHARE_STUFF, ONBOARING_SCREEN_STATUS_INVITE, ONBOARING_SCREEN_STATUS_EMOJI
  }

  public static final Pair<String,String> leftHandAcrossAnimation = new Pair<>("left_hand_across.json","left_hand_across_point.json");
  public static final Pair<String,String> leftHandUpAnimation = new Pair<>("left_hand_up.json","left_hand_up_point.json");

  public static final Pair<String,String> rightHandAcrossAnimation = new Pair<>("right_hand_across.json","right_hand_across_point.json");
  public static final Pair<String,String> rightHandUpAnimation = new Pair<>("right_hand_up.json","right_hand_up_point.json");
  private final AppPreferences prefs;
  /**
   * Starts at false, so a new subscriber gets false until enableOnboarding is called; toSerialized
   * lets onNext calls arrive from more than one thread.
   */
  private io.reactivex.subjects.Subject<Boolean> shownSubject;

  public OnboardingState(AppPreferences prefs) {
    this.prefs = prefs;
    shownSubject = io.reactivex.subjects.BehaviorSubject.createDefault(false).toSerialized();
  }

  public boolean shouldShowShareStuff() {
    return !prefs.hasShownOnboardingShareTip();
  }

  public void skipShareStuff() {
    markShareStuffShown();
  }

  public void markShareStuffShown() {
    prefs.setHasShownOnboardingShareTip();
  }

  /**
   * Invite becomes eligible only after share is marked; emoji below also needs invite, so marking
   * invite alone never makes emoji eligible.
   */
  public boolean shouldShowInvite() {
    return prefs.hasShownOnboardingShareTip() && !prefs.hasShownOnboardingInviteTip();
  }

  public void skipInvite() {
    markInviteShown();
  }

  public void markInviteShown() {
    prefs.setHasShownOnboardingInviteTip();
  }

  public boolean shouldShowEmoji() {
    return prefs.hasShownOnboardingShareTip() &&
            prefs.hasShownOnboardingInviteTip() &&
            !prefs.hasShownOnboardingEmojiShowerTip();
  }

  public void skipEmoji() {
    markEmojiShown();
  }

  public void markEmojiShown() {
    prefs.setHasShownOnboardingEmojiShowerTip();
    // Completing the subject ends every current observation, and later enableOnboarding or
    // disableOnboarding calls emit nothing on it.
    shownSubject.onComplete();
  }

  public void finishOnboarding() {
    markShareStuffShown();
    markInviteShown();
    markEmojiShown();
  }

  public boolean isShareStuffDone() {
    return prefs.hasShownOnboardingShareTip();
  }

  public boolean isEmojiDone() {
    return prefs.hasShownOnboardingShareTip() &&
            prefs.hasShownOnboardingInviteTip() &&
            prefs.hasShownOnboardingEmojiShowerTip();
  }

  public void enableOnboarding() {
    shownSubject.onNext(true);
  }

  public void disableOnboarding() {
    shownSubject.onNext(false);
  }

  public Observable<Boolean> observeOnboarding() {
    // Once all three flags are set, new callers get an empty stream that completes at once;
    // otherwise they share the subject and receive its latest value first.
    return isEmojiDone() ? Observable.empty() : shownSubject;
  }
}
