/*
 * Fills the dependency fields of a MyFriendsFragment from six providers. The constructor, or
 * create, only stores the providers. injectMembers delegates to injectFields, which first hands
 * three providers to the shared FragmentMembersInjector helpers and then reads a value from each
 * of four providers into the fragment's own fields. No value is fetched until injectFields runs,
 * so each injection asks the providers again.
 */
package com.yahoo.pineapple.app.friends.view;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.pineapple.app.friends.presenter.FriendsPresenter;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class PresenterMembersInjector implements MembersInjector<MyFriendsFragment> {
  private final Provider<SafeSubject<Event>> eventBus;

  private final Provider<RefWatcher> bus;

  private final Provider<AnalyticsLogger> analytics;

  private final Provider<FriendsPresenter> userManager;

  private final Provider<Scheduler> scheduler;

  private final Provider<ContactsRepository> uploader;

  public PresenterMembersInjector(
    Provider<SafeSubject<Event>> eventBus,
    Provider<RefWatcher> bus,
    Provider<AnalyticsLogger> analytics,
    Provider<FriendsPresenter> userManager,
    Provider<Scheduler> scheduler,
    Provider<ContactsRepository> uploader) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and surfaces later as a NullPointerException inside injectFields.
    assert eventBus != null;
    this.eventBus = eventBus;
    assert bus != null;
    this.bus = bus;
    assert analytics != null;
    this.analytics = analytics;
    assert userManager != null;
    this.userManager = userManager;
    assert scheduler != null;
    this.scheduler = scheduler;
    assert uploader != null;
    this.uploader = uploader;
  }

  public static MembersInjector<MyFriendsFragment> create(
      Provider<SafeSubject<Event>> eventBus,
      Provider<RefWatcher> bus,
      Provider<AnalyticsLogger> analytics,
      Provider<FriendsPresenter> userManager,
      Provider<Scheduler> scheduler,
      Provider<ContactsRepository> uploader) {
    return new PresenterMembersInjector(
        eventBus, bus, analytics, userManager, scheduler, uploader);
  }

  @Override
  public void injectMembers(MyFriendsFragment instance) {
    injectFields(instance);
  }

  public void injectFields(MyFriendsFragment instance) {
    // A null fragment is rejected before any provider is touched, so no provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectEventSubject(instance, eventBus);
    FragmentMembersInjector.injectBus(instance, bus);
    FragmentMembersInjector.injectAnalyticsLogger(instance, analytics);
    // eventBus is used twice: it is passed as a provider to the helper above and read here with
    // get() for the fragment's own field.
    instance.eventBus = eventBus.get();
    instance.presenter = userManager.get();
    instance.scheduler = scheduler.get();
    instance.navigator = uploader.get();
  }

}
