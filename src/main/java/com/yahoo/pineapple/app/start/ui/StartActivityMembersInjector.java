package com.yahoo.pineapple.app.start.ui;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.activity.BaseActivityMembersInjector;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import d.w;

import io.reactivex.u;

/**
 * Field injector for StartActivity. It fills the BaseActivity members through
 * BaseActivityMembersInjector first, then this class's own fields.
 */
public final class StartActivityMembersInjector implements b.a_2<StartActivity> {
  private final javax.a.a_2<SafeSubject<Event>> accountSubjectProvider;

  private final javax.a.a_2<w> clientProvider;

  private final javax.a.a_2<u> mainSchedulerProvider;

  private final javax.a.a_2<u> ioSchedulerProvider;

  private final javax.a.a_2<io.reactivex.j.d_2<Boolean>> photoSubjectProvider;

  private final javax.a.a_2<MainApplication> applicationProvider;

  private final javax.a.a_2<IAccountManager> accountManagerProvider;

  private final javax.a.a_2<ContactsRepository> userRepositoryProvider;

  private final javax.a.a_2<AnalyticsLogger> loadingControllerProvider;

  private final javax.a.a_2<PermissionRequester> photoPickerHostProvider;

  private final javax.a.a_2<ProfilePhotoPicker> photoPickerProvider;

  private final javax.a.a_2<AppPreferences> permissionHelperProvider;

  /**
   * Every provider must be non-null. The asserts only run when the JVM has assertions enabled, so
   * otherwise a null shows up later at get().
   */
  public StartActivityMembersInjector(
      javax.a.a_2<SafeSubject<Event>> accountSubjectProvider,
      javax.a.a_2<w> clientProvider,
      javax.a.a_2<u> mainSchedulerProvider,
      javax.a.a_2<u> ioSchedulerProvider,
      javax.a.a_2<io.reactivex.j.d_2<Boolean>> photoSubjectProvider,
      javax.a.a_2<MainApplication> applicationProvider,
      javax.a.a_2<IAccountManager> accountManagerProvider,
      javax.a.a_2<ContactsRepository> userRepositoryProvider,
      javax.a.a_2<AnalyticsLogger> loadingControllerProvider,
      javax.a.a_2<PermissionRequester> photoPickerHostProvider,
      javax.a.a_2<ProfilePhotoPicker> photoPickerProvider,
      javax.a.a_2<AppPreferences> permissionHelperProvider) {
    assert accountSubjectProvider != null;
    this.accountSubjectProvider = accountSubjectProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert mainSchedulerProvider != null;
    this.mainSchedulerProvider = mainSchedulerProvider;
    assert ioSchedulerProvider != null;
    this.ioSchedulerProvider = ioSchedulerProvider;
    assert photoSubjectProvider != null;
    this.photoSubjectProvider = photoSubjectProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert loadingControllerProvider != null;
    this.loadingControllerProvider = loadingControllerProvider;
    assert photoPickerHostProvider != null;
    this.photoPickerHostProvider = photoPickerHostProvider;
    assert photoPickerProvider != null;
    this.photoPickerProvider = photoPickerProvider;
    assert permissionHelperProvider != null;
    this.permissionHelperProvider = permissionHelperProvider;
  }

  /**
   * Arguments must keep the constructor's order. Both scheduler providers share the type
   * javax.a.a_2<u>, so swapping main and io still compiles.
   */
  public static b.a_2<StartActivity> create(
      javax.a.a_2<SafeSubject<Event>> accountSubjectProvider,
      javax.a.a_2<w> clientProvider,
      javax.a.a_2<u> mainSchedulerProvider,
      javax.a.a_2<u> ioSchedulerProvider,
      javax.a.a_2<io.reactivex.j.d_2<Boolean>> photoSubjectProvider,
      javax.a.a_2<MainApplication> applicationProvider,
      javax.a.a_2<IAccountManager> accountManagerProvider,
      javax.a.a_2<ContactsRepository> userRepositoryProvider,
      javax.a.a_2<AnalyticsLogger> loadingControllerProvider,
      javax.a.a_2<PermissionRequester> photoPickerHostProvider,
      javax.a.a_2<ProfilePhotoPicker> photoPickerProvider,
      javax.a.a_2<AppPreferences> permissionHelperProvider) {
    return new StartActivityMembersInjector(
        accountSubjectProvider,
        clientProvider,
        mainSchedulerProvider,
        ioSchedulerProvider,
        photoSubjectProvider,
        applicationProvider,
        accountManagerProvider,
        userRepositoryProvider,
        loadingControllerProvider,
        photoPickerHostProvider,
        photoPickerProvider,
        permissionHelperProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    injectStartActivity(instance);
  }

  public void injectStartActivity(StartActivity instance) {
    // Rejects a null target before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members come first. accountSubject, the schedulers and application come from the
    // same providers again below, and each get() call is separate.
    BaseActivityMembersInjector.injectRepository(instance, accountSubjectProvider);
    // clientProvider and photoSubjectProvider only reach BaseActivity fields. StartActivity has no
    // field for them.
    BaseActivityMembersInjector.injectAccount(instance, clientProvider);
    BaseActivityMembersInjector.injectMainScheduler(instance, mainSchedulerProvider);
    BaseActivityMembersInjector.injectIoScheduler(instance, ioSchedulerProvider);
    BaseActivityMembersInjector.injectLifecycleSubject(instance, photoSubjectProvider);
    BaseActivityMembersInjector.injectApplication(instance, applicationProvider);
    // Fields are filled by provider, not by name: loadingController receives AnalyticsLogger,
    // photoPickerHost receives PermissionRequester and permissionHelper receives AppPreferences.
    instance.accountManager = accountManagerProvider.get();
    instance.accountSubject = accountSubjectProvider.get();
    instance.mainScheduler3 = mainSchedulerProvider.get();
    instance.ioScheduler2 = ioSchedulerProvider.get();
    instance.userRepository = userRepositoryProvider.get();
    instance.loadingController = loadingControllerProvider.get();
    instance.photoPickerHost = photoPickerHostProvider.get();
    instance.application = applicationProvider.get();
    instance.photoPicker = photoPickerProvider.get();
    instance.permissionHelper = permissionHelperProvider.get();
  }
}
