/*
 * Builds a new ContactsRepository on each get call from four injected providers, following
 * Dagger's Factory interface. The providers are asked for their values when a repository is built,
 * not when the factory is created. The static create method and the public constructor produce the
 * same factory.
 */
package com.yahoo.pineapple.util.contacts;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;

import dagger.internal.Factory;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class ContactsRepositoryFactory implements Factory<com.yahoo.pineapple.util.contacts.ContactsRepository> {
  private final Provider<IAccountManager> accountManagerProvider;
  private final Provider<Scheduler> schedulerProvider;
  private final Provider<AppPreferences> phoneSettingsProvider;
  private final Provider<PermissionRequester> permissionHelperProvider;

  public ContactsRepositoryFactory(
      Provider<IAccountManager> accountManagerProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<AppPreferences> phoneSettingsProvider,
      Provider<PermissionRequester> permissionHelperProvider) {
    // These asserts only run when Java assertions are enabled. Otherwise a null provider is stored
    // and causes a NullPointerException on the first get.
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert phoneSettingsProvider != null;
    this.phoneSettingsProvider = phoneSettingsProvider;
    assert permissionHelperProvider != null;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  @Override
  public com.yahoo.pineapple.util.contacts.ContactsRepository get() {
    // Every call builds a fresh repository, so the instances it returns share no contacts or
    // cached user ids.
    return newRepository();
  }

  public com.yahoo.pineapple.util.contacts.ContactsRepository newRepository() {
    return new ContactsRepository(
        accountManagerProvider.get(),
        schedulerProvider.get(),
        phoneSettingsProvider.get(),
        permissionHelperProvider.get());
  }

  public static Factory<com.yahoo.pineapple.util.contacts.ContactsRepository> create(
      Provider<IAccountManager> accountManagerProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<AppPreferences> phoneSettingsProvider,
      Provider<PermissionRequester> permissionHelperProvider) {
    return new ContactsRepositoryFactory(
        accountManagerProvider, schedulerProvider, phoneSettingsProvider, permissionHelperProvider);
  }
}
