/*
 * Profile screen: it inflates a data-bound layout with a toolbar, shows the current user's header,
 * and lets the user change the profile photo, open info links, send feedback or log out.
 * Dependencies arrive through inject before use, and onActivityCreated attaches the fragment to
 * ProfilePresenter, whose select callback builds the header view model. A photo pick stores its
 * file path in photoPath and then uploads it. onStart listens on the same event bus that is handed
 * to the uploader for Reload events, which reload the profile and show a toast. Toolbar clicks are
 * delegated to small listener classes that call back into the handlers.
 */
package com.yahoo.pineapple.app.profile.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.mobile.client.share.account.intentbuilder.ManageAccountsIntentBuilder;
import com.yahoo.pineapple.AppLinks;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.profile.callback.ProfileSelectListener;
import com.yahoo.pineapple.app.profile.header.ProfileHeaderPresenter;
import com.yahoo.pineapple.app.profile.presenter.ProfilePresenter;
import com.yahoo.pineapple.binding.ProfileFragmentBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.HtmlUtils;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePictureUploader;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Scheduler;

import java.io.File;

@FragmentWithArgs
public class ProfileFragment extends InjectedFragment
    implements ProfileSelectListener,
      ProfileHeaderPresenter.ProfileActions {

  // Injected
  @SuppressWarnings("WeakerAccess")
  SafeSubject<Event> eventBus;

  @SuppressWarnings("WeakerAccess")
  ProfilePresenter presenter;

  @SuppressWarnings("WeakerAccess")
  AnalyticsLogger analytics;

  @SuppressWarnings("WeakerAccess")
  PermissionRequester imageHelper;

  @SuppressWarnings("WeakerAccess")
  Scheduler scheduler;

  @SuppressWarnings("WeakerAccess")
  MainApplication application;

  /**
   * Package-private like the injected fields above, because ProfileFragmentMembersInjector assigns
   * these fields directly.
   */
  ProfilePhotoPicker imagePicker;

  private ProfileFragmentBinding binding;

  /**
   * Absolute path of the last file chosen in the picker; onFileSelected sets it and it is cleared
   * after each upload attempt.
   */
  private String photoPath;

  public static ProfileFragment newInstance() {
    return new ProfileFragmentBuilder().build();
  }

  /**
   * pickPhoto and onActivityResult share this callback, so the dialog and the activity result
   * report to the same place.
   */
  private final ProfilePhotoPicker.PhotoPickerCallback imagePickerCallback =
      new ProfilePhotoPicker.PhotoPickerCallback() {

        @Override
        public void onFileSelected(File newFile) {
          photoPath = newFile.getAbsolutePath();
        }

        @Override
        public void onCompleted() {
          uploadPhoto();
        }
      };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binds arguments from the Bundle that ProfileFragmentBuilder sets.
    FragmentArgs.inject(this);
    setHasOptionsMenu(true);
  }

  @SuppressWarnings("AndroidJdkLibsChecker")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned root view to the
    // container itself.
    binding = DataBindingUtil.inflate(
        inflater,
        R.layout.fragment_profile,
        container,
        false);

    Toolbar toolbar = binding.toolbar;
    toolbar.inflateMenu(R.menu.menu_profile);
    toolbar.setNavigationIcon(R.drawable.ic_clear_pink);
    toolbar.setNavigationContentDescription(R.string.close);
    toolbar.setNavigationOnClickListener(CloseClickListener.create(this));
    toolbar.setOverflowIcon(
        ResourcesCompat.getDrawable(
        getResources(),
        R.drawable.ic_overflow_pink,
        getActivity().getTheme()));
    toolbar.setOnMenuItemClickListener(MenuItemClickListener.create(this));

    return binding.getRoot();
  }

  /*
   * Menu item handlers
   */

  final void openSettings() {
    // Settings opens no screen here; it only emits an Event.Clear on the shared bus for other
    // subscribers.
    eventBus.emit(new Event.Clear());

  }

  final void openTerms() {
    HtmlUtils.openLink(getContext(), AppLinks.termsUrl);
    analytics.logTosViewed();
  }

  final void openPrivacy() {
    HtmlUtils.openLink(getContext(), AppLinks.privacyUrl);
    analytics.logPpViewed();
  }

  final void openCredits() {
    HtmlUtils.openLink(getContext(), AppLinks.openSourceUrl);
  }

  final void openFaq() {
    HtmlUtils.openLink(getContext(), AppLinks.helpUrl);
  }

  final void logout() {
    application.setActivityCallback(null);
    Intent intent = new ManageAccountsIntentBuilder(getContext()).build();
    startActivity(intent);
  }


  /**
   * Profile Image Upload
   */

  private void pickPhoto() {
    imagePicker.showPickerDialog(
        imageHelper, getActivity(), this, imagePickerCallback, getString(R.string.upload_photo));
  }

  private void uploadPhoto() {
    // Precondition: onFileSelected ran first; with photoPath still null, new File(null) throws
    // NullPointerException.
    File photoFile = new File(photoPath);
    User currentUser = User.getCurrentUser();
    // With no current user the upload is skipped silently, but photoPath is still cleared below.
    if (currentUser != null) {
      ProfilePictureUploader.uploadProfilePictures(
          getContext(), currentUser, photoFile, eventBus)
          .subscribe( ImageUploadAction.getInstance(), ErrorLogConsumer.getInstance());
    }
    photoPath = null;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Each onStart adds a subscription, and bindToLifecycle from the base class governs when it is
    // disposed. Each Reload event then reloads the profile on the injected scheduler.
    eventBus.ofType(Event.Reload.class)
        .compose(bindToLifecycle())
        .observeOn(scheduler) // applies the injected scheduler
        .subscribe( ImageUploadedConsumer.create( this ), ProfileErrorConsumer.getInstance());
  }

  @Override
  public void onActivityResult(int requestCode , int resultCode, Intent data) {
    // The picker sees every result first and reports through imagePickerCallback; super still
    // receives each result afterwards.
    imagePicker.handleActivityResult(
        getContext(), requestCode , resultCode, data, imagePickerCallback);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // attach must come before loadProfile, because loadProfile captures the current view; if
    // called earlier, the result would go to the presenter's no-op view.
    presenter.attach(this);
    presenter.loadProfile();
  }

  @Override
  public void onDestroyView() {
    // Detaching swaps the presenter back to its no-op view before the view hierarchy is torn down.
    presenter.detach();
    super.onDestroyView();
  }

  @Override
  protected void inject(AppComponent3 appComponent3) {
    appComponent3.inject(this);
  }

  @Override
  public void select(RoomParticipant user) {
    // Passes this fragment as ProfileActions, so the header can call back into onEdit and the
    // other ProfileActions methods below.
    binding.setViewModel(new ProfileHeaderPresenter(getResources(), user, this));
  }

  @Override
  public void onEdit() {
    pickPhoto();
  }

  @Override
  public void onShare() {
    eventBus.emit(new Event.Cancel());
  }

  @Override
  public void onFollow() {
    eventBus.emit(new Event.Focus(false));
  }

  @Override
  public void onSettings() {
    analytics.logFeedbackSent();
    // Builds a feedback email whose subject is formatted with a fixed string argument.
    HtmlUtils.sendEmail(getContext(),
        getString(R.string.feedback_subject_string, "9.11"),
        getString(R.string.feedback_body),
        "feedback@mail.example");
  }

}
