/*
 * Fills the dependency fields of a ProfileFragment from eight providers. The constructor, or
 * create, only stores the providers. injectFields, reached through injectMembers, passes three of
 * them to the shared FragmentMembersInjector helpers and then reads one value from each of seven
 * providers into the fragment's package-private fields. Values are fetched again on every
 * injection, so the providers decide whether instances are shared.
 */
package com.yahoo.pineapple.app.profile.fragment;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.profile.presenter.ProfilePresenter;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class ProfileFragmentMembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<SafeSubject<Event>> eventBus;

  private final Provider<RefWatcher> bus;

  private final Provider<AnalyticsLogger> analytics;

  private final Provider<ProfilePresenter> presenter;

  private final Provider<PermissionRequester> imageHelper;

  private final Provider<Scheduler> scheduler;

  private final Provider<MainApplication> application;

  private final Provider<ProfilePhotoPicker> imagePicker;

  public ProfileFragmentMembersInjector(
    Provider<SafeSubject<Event>> eventBus,
    Provider<RefWatcher> bus,
    Provider<AnalyticsLogger> analytics,
    Provider<ProfilePresenter> presenter,
    Provider<PermissionRequester> imageHelper,
    Provider<Scheduler> scheduler,
    Provider<MainApplication> application,
    Provider<ProfilePhotoPicker> imagePicker) {
    // These null checks apply only when assertions are enabled; otherwise a null provider fails
    // later, inside injectFields.
    assert eventBus != null;
    this.eventBus = eventBus;
    assert bus != null;
    this.bus = bus;
    assert analytics != null;
    this.analytics = analytics;
    assert presenter != null;
    this.presenter = presenter;
    assert imageHelper != null;
    this.imageHelper = imageHelper;
    assert scheduler != null;
    this.scheduler = scheduler;
    assert application != null;
    this.application = application;
    assert imagePicker != null;
    this.imagePicker = imagePicker;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<SafeSubject<Event>> eventBus,
      Provider<RefWatcher> bus,
      Provider<AnalyticsLogger> analytics,
      Provider<ProfilePresenter> presenter,
      Provider<PermissionRequester> imageHelper,
      Provider<Scheduler> scheduler,
      Provider<MainApplication> application,
      Provider<ProfilePhotoPicker> imagePicker) {
    return new ProfileFragmentMembersInjector(
        eventBus, bus, analytics, presenter, imageHelper, scheduler, application, imagePicker);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectFields(instance);
  }

  public void injectFields(ProfileFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helpers run first and receive the providers themselves, not values.
    FragmentMembersInjector.injectEventSubject(instance, eventBus);
    FragmentMembersInjector.injectBus(instance, bus);
    FragmentMembersInjector.injectAnalyticsLogger(instance, analytics);
    // eventBus and analytics are each used twice: once by the helpers above and once here via
    // get(), which may or may not return the same instance, depending on the provider.
    instance.eventBus = eventBus.get();
    instance.presenter = presenter.get();
    instance.analytics = analytics.get();
    instance.imageHelper = imageHelper.get();
    instance.scheduler = scheduler.get();
    instance.application = application.get();
    // imagePicker must be set before onActivityResult or onEdit run, because both use it without a
    // null check.
    instance.imagePicker = imagePicker.get();
  }

}
