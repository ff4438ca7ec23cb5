/*
 * Loads the signed-in user's profile and hands it to an attached ProfileSelectListener. attach and
 * detach swap the view field between the real listener and the no-op NIL_VIEW, which only logs.
 * loadProfile fetches the user, maps it to a RoomParticipant, moves delivery onto the injected
 * scheduler and ties the subscription to the base class lifecycle.
 */
package com.yahoo.pineapple.app.profile.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.profile.callback.ProfileSelectListener;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.f.BasePresenter;
import com.yahoo.pineapple.util.g.ParseRx;

import timber.log.Timber;

import io.reactivex.Scheduler;

public class ProfilePresenter extends BasePresenter<ProfileSelectListener> {

  private Scheduler scheduler;

  private static final ProfileSelectListener NIL_VIEW = new ProfileSelectListener() {

    private final String name = "ProfileNilView";

    @Override
    public void select(RoomParticipant user) {
      DebugLog.log(name, "fetchUserProfile");
    }
  };

  private ProfileSelectListener view = NIL_VIEW;

  public ProfilePresenter(Scheduler scheduler) {
    this.scheduler = scheduler;
  }

  @Override
  public void attach(ProfileSelectListener view) {
    super.attach(view);
    this.view = view;
  }

  @Override
  public void detach() {
    this.view = NIL_VIEW;
    super.detach();
  }

  /**
   * Loads the current user's profile and passes it to the view.
   */
  public void loadProfile() {
    final User currentUser = User.getCurrentUser();
    // With no signed-in user it logs and stops, so the view is not updated.
    if (currentUser == null) {
      Timber.e("ProfilePresenter::Current ParseUser is null.");
      return;
    }
    // The view is captured at this call, so a later attach or detach does not redirect a load that
    // is already in flight.
    ParseRx.fetchIfNeeded(currentUser)
        .map(ProfileMapper.getInstance())
        .observeOn(scheduler) // applies the injected scheduler
        .compose(bindToLifecycle())
        .subscribe(
            ShowProfileConsumer.create(view), // shows the profile on success
            LogErrorConsumer.getInstance()); // logs the error on failure
  }

}
