/*
 * Fills StartActivity's dependencies from twelve providers held since construction.
 * injectStartActivity, also reached through injectMembers, first hands six providers to the
 * BaseActivityMembersInjector helpers. It then assigns ten StartActivity fields directly from each
 * provider's get(). Several providers serve both steps and are read once for each.
 */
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

import okhttp3.OkHttpClient;

import io.reactivex.Scheduler;

public final class StartActivityMembersInjector implements dagger.MembersInjector<StartActivity> {
  /**
   * Read twice per injection: once by the base helper and once for StartActivity.accountSubject.
   */
  private final javax.inject.Provider<SafeSubject<Event>> accountSubjectProvider;

  /**
   * Passed only to the base-class injection; StartActivity has no field of its own filled from it.
   */
  private final javax.inject.Provider<OkHttpClient> clientProvider;

  /**
   * Feeds both the base class and mainScheduler3, with a separate get() for each.
   */
  private final javax.inject.Provider<Scheduler> mainSchedulerProvider;

  private final javax.inject.Provider<Scheduler> ioSchedulerProvider;

  /**
   * Passed only to the base injector's lifecycle-subject step.
   */
  private final javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> photoSubjectProvider;

  private final javax.inject.Provider<MainApplication> applicationProvider;

  private final javax.inject.Provider<IAccountManager> accountManagerProvider;

  private final javax.inject.Provider<ContactsRepository> userRepositoryProvider;

  private final javax.inject.Provider<AnalyticsLogger> loadingControllerProvider;

  private final javax.inject.Provider<PermissionRequester> photoPickerHostProvider;

  private final javax.inject.Provider<ProfilePhotoPicker> photoPickerProvider;

  private final javax.inject.Provider<AppPreferences> permissionHelperProvider;

  public StartActivityMembersInjector(
      javax.inject.Provider<SafeSubject<Event>> accountSubjectProvider,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<Scheduler> mainSchedulerProvider,
      javax.inject.Provider<Scheduler> ioSchedulerProvider,
      javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> photoSubjectProvider,
      javax.inject.Provider<MainApplication> applicationProvider,
      javax.inject.Provider<IAccountManager> accountManagerProvider,
      javax.inject.Provider<ContactsRepository> userRepositoryProvider,
      javax.inject.Provider<AnalyticsLogger> loadingControllerProvider,
      javax.inject.Provider<PermissionRequester> photoPickerHostProvider,
      javax.inject.Provider<ProfilePhotoPicker> photoPickerProvider,
      javax.inject.Provider<AppPreferences> permissionHelperProvider) {
    // These asserts run only when the JVM enables assertions; otherwise a null provider is stored
    // and throws NullPointerException at its first get().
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
   * javax.inject.Provider<u>, so swapping main and io still compiles.
   */
  public static dagger.MembersInjector<StartActivity> create(
      javax.inject.Provider<SafeSubject<Event>> accountSubjectProvider,
      javax.inject.Provider<OkHttpClient> clientProvider,
      javax.inject.Provider<Scheduler> mainSchedulerProvider,
      javax.inject.Provider<Scheduler> ioSchedulerProvider,
      javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> photoSubjectProvider,
      javax.inject.Provider<MainApplication> applicationProvider,
      javax.inject.Provider<IAccountManager> accountManagerProvider,
      javax.inject.Provider<ContactsRepository> userRepositoryProvider,
      javax.inject.Provider<AnalyticsLogger> loadingControllerProvider,
      javax.inject.Provider<PermissionRequester> photoPickerHostProvider,
      javax.inject.Provider<ProfilePhotoPicker> photoPickerProvider,
      javax.inject.Provider<AppPreferences> permissionHelperProvider) {
    // Arguments pass unchanged, in constructor order, and the result is typed as the
    // MembersInjector interface.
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
    // Delegates to injectStartActivity, so both entry points inject in the same way.
    injectStartActivity(instance);
  }

  public void injectStartActivity(StartActivity instance) {
    // Null is rejected before any provider is touched, so a failed call reads no provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are set before the subclass's own fields. Providers used here are read
    // again below, so whether both sides share one object depends on each provider's binding.
    BaseActivityMembersInjector.injectRepository(instance, accountSubjectProvider);
    BaseActivityMembersInjector.injectAccount(instance, clientProvider);
    BaseActivityMembersInjector.injectMainScheduler(instance, mainSchedulerProvider);
    BaseActivityMembersInjector.injectIoScheduler(instance, ioSchedulerProvider);
    BaseActivityMembersInjector.injectLifecycleSubject(instance, photoSubjectProvider);
    BaseActivityMembersInjector.injectApplication(instance, applicationProvider);
    // Direct assignment works because these StartActivity fields are not private and both classes
    // share a package.
    instance.accountManager = accountManagerProvider.get();
    instance.accountSubject = accountSubjectProvider.get();
    // StartActivity runs the sign-in chain on ioScheduler2 and its UI callbacks on mainScheduler3,
    // so these two assignments must not be crossed.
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
