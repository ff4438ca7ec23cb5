package com.yahoo.pineapple.util.contacts;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;

import b.a.b_2;
import io.reactivex.u;
import javax.a.a_2;

/**
 * Injection factory. Every get() reads all four providers and builds a new ContactsRepository. Its
 * contacts, user-ID cache and contactsSubject are not shared with other instances.
 */
public final class ContactsRepositoryFactory implements b_2<com.yahoo.pineapple.util.contacts.ContactsRepository> {
  private final a_2<IAccountManager> accountManagerProvider;
  private final a_2<u> schedulerProvider;
  private final a_2<AppPreferences> phoneSettingsProvider;
  private final a_2<PermissionRequester> permissionHelperProvider;

  public ContactsRepositoryFactory(
      a_2<IAccountManager> accountManagerProvider,
      a_2<u> schedulerProvider,
      a_2<AppPreferences> phoneSettingsProvider,
      a_2<PermissionRequester> permissionHelperProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails only at get().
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
    return newRepository();
  }

  public com.yahoo.pineapple.util.contacts.ContactsRepository newRepository() {
    return new ContactsRepository(
        accountManagerProvider.get(),
        schedulerProvider.get(),
        phoneSettingsProvider.get(),
        permissionHelperProvider.get());
  }

  /**
   * Static entry point; same as calling the constructor.
   */
  public static b_2<com.yahoo.pineapple.util.contacts.ContactsRepository> create(
      a_2<IAccountManager> accountManagerProvider,
      a_2<u> schedulerProvider,
      a_2<AppPreferences> phoneSettingsProvider,
      a_2<PermissionRequester> permissionHelperProvider) {
    return new ContactsRepositoryFactory(
        accountManagerProvider, schedulerProvider, phoneSettingsProvider, permissionHelperProvider);
  }
}
