/*
 * Fills a SearchFragment's injected fields from six providers, partly through the shared
 * FragmentMembersInjector helpers and partly by direct assignment. create and the constructor only
 * store the providers; values are drawn from them each time injectMembers calls attachView. The
 * fragment's lifecycle methods use these fields, so injection has to finish before they run.
 */
package com.yahoo.pineapple.app.search;

import com.yahoo.pineapple.app.search.presenter.SearchPresenter;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public final class SearchFragmentMembersInjector implements dagger.MembersInjector {
  /**
   * Supplies the event subject; it is given to the shared helper and also assigned to the
   * fragment's eventBus.
   */
  private final javax.inject.Provider<SafeSubject<Event>> searchQueryProvider;

  /**
   * Given only to the shared bus helper; no field is assigned from it directly here.
   */
  private final javax.inject.Provider<com.squareup.leakcanary.RefWatcher> busProvider;

  /**
   * Supplies the AnalyticsLogger given to the shared helper and stored as the fragment's
   * videoPlayer.
   */
  private final javax.inject.Provider<AnalyticsLogger> eventProvider;

  private final javax.inject.Provider<Scheduler> schedulerProvider;

  private final javax.inject.Provider<Observable<Boolean>> queryObservableProvider;

  private final javax.inject.Provider<SearchPresenter> presenterProvider;

  /**
   * The cast means passing anything other than a SearchFragment throws ClassCastException.
   */
  @Override public void injectMembers(Object instance) {
    attachView((SearchFragment) instance);
  }

  public SearchFragmentMembersInjector(javax.inject.Provider<SafeSubject<Event>> searchQueryProvider, javax.inject.Provider<com.squareup.leakcanary.RefWatcher> busProvider, javax.inject.Provider<AnalyticsLogger> eventProvider, javax.inject.Provider<Scheduler> schedulerProvider, javax.inject.Provider<Observable<Boolean>> queryObservableProvider, javax.inject.Provider<SearchPresenter> presenterProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored
    // without complaint.
    assert searchQueryProvider != null;
    this.searchQueryProvider = searchQueryProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert queryObservableProvider != null;
    this.queryObservableProvider = queryObservableProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector<SearchFragment> create(javax.inject.Provider<SafeSubject<Event>> searchQueryProvider, javax.inject.Provider<com.squareup.leakcanary.RefWatcher> busProvider, javax.inject.Provider<AnalyticsLogger> eventProvider, javax.inject.Provider<Scheduler> schedulerProvider, javax.inject.Provider<Observable<Boolean>> queryObservableProvider, javax.inject.Provider<SearchPresenter> presenterProvider) {
    return new SearchFragmentMembersInjector(searchQueryProvider, busProvider, eventProvider, schedulerProvider, queryObservableProvider, presenterProvider);
  }

  public void attachView(SearchFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    // The helpers receive the providers themselves, and after them the fragment's own fields are
    // filled from get() calls.
    FragmentMembersInjector.injectEventSubject(instance, searchQueryProvider);
    FragmentMembersInjector.injectBus(instance, busProvider);
    FragmentMembersInjector.injectAnalyticsLogger(instance, eventProvider);
    instance.eventBus = searchQueryProvider.get();
    instance.videoPlayer = eventProvider.get();
    instance.scheduler = schedulerProvider.get();
    instance.queryChanges = queryObservableProvider.get();
    instance.searchPresenter = presenterProvider.get();
  }
}
