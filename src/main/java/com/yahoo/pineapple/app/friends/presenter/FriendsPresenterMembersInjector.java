/*
 * Fills the package-private repository field of an already-built FriendsPresenter from a provider;
 * FriendsPresenterFactory runs this step after construction.
 */
package com.yahoo.pineapple.app.friends.presenter;

import com.yahoo.pineapple.app.home.feed.FriendsRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FriendsPresenterMembersInjector implements MembersInjector<FriendsPresenter> {
  private final Provider<FriendsRepository> repositoryProvider;

  public FriendsPresenterMembersInjector(Provider<FriendsRepository> repositoryProvider) {
    // Asserted only when assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(FriendsPresenter instance) {
    injectFields(instance);
  }

  public static MembersInjector<FriendsPresenter> create(
      Provider<FriendsRepository> repositoryProvider) {
    return new FriendsPresenterMembersInjector(repositoryProvider);
  }

  public void injectFields(FriendsPresenter instance) {
    // Unlike the constructor's assert, this null check always runs, so a null instance fails with
    // a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider again for each instance injected. Whether that yields a shared repository
    // depends on the provider.
    instance.repository = repositoryProvider.get();
  }

}
