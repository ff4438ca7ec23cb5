/*
 * Builds a new ProfilePresenter on every get call. It takes a scheduler from the provider,
 * constructs the presenter, then runs the members injector on it before returning it. create and
 * the constructor only store the two collaborators, which must be non-null; the asserts check this
 * only when assertions are enabled.
 */
package com.yahoo.pineapple.app.profile.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final MembersInjector<ProfilePresenter> membersInjector;

  private final Provider<Scheduler> schedulerProvider;

  public ProfilePresenterFactory(
    MembersInjector<ProfilePresenter> membersInjector,
    Provider<Scheduler> schedulerProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public ProfilePresenter get() {
    return MembersInjectors.injectMembers(
      membersInjector,
      new ProfilePresenter(
          schedulerProvider.get()));
  }

  public static Factory<ProfilePresenter> create(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<Scheduler> schedulerProvider) {
    return new ProfilePresenterFactory(membersInjector, schedulerProvider);
  }
}
