/*
 * Fills a SettingsFragment's injected fields from four providers. It first passes providers to
 * FragmentMembersInjector helpers, then assigns the fragment's own repository, tracker and
 * scheduler fields, each from its own get call.
 */
package com.yahoo.pineapple.app.settings;

import com.squareup.leakcanary.RefWatcher;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SafeSubject<Event>> repositoryProvider;

  private final Provider<RefWatcher> trackerProvider;

  private final Provider<AnalyticsLogger> utilsProvider;

  private final Provider<Scheduler> schedulerProvider;

  public SettingsFragment_MembersInjector(Provider<SafeSubject<Event>> repositoryProvider,
      Provider<RefWatcher> trackerProvider, Provider<AnalyticsLogger> utilsProvider,
      Provider<Scheduler> schedulerProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails later, when get is called on it.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<SafeSubject<Event>> repositoryProvider,
      Provider<RefWatcher> trackerProvider, Provider<AnalyticsLogger> utilsProvider,
      Provider<Scheduler> schedulerProvider) {
    return new SettingsFragment_MembersInjector(repositoryProvider, trackerProvider, utilsProvider, schedulerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Rejects a null fragment before any helper or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectEventSubject(instance, repositoryProvider);
    // trackerProvider supplies a RefWatcher and goes only to injectBus; the tracker field below is
    // filled from utilsProvider, the AnalyticsLogger source.
    FragmentMembersInjector.injectBus(instance, trackerProvider);
    FragmentMembersInjector.injectAnalyticsLogger(instance, utilsProvider);
    // The helper above received this same provider; whether both end up with one instance depends
    // on how the provider is scoped.
    instance.repository = repositoryProvider.get();
    instance.tracker = utilsProvider.get();
    instance.scheduler = schedulerProvider.get();
  }
}
