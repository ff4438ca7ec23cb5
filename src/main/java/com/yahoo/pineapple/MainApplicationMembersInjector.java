/*
 * Dagger members injector for MainApplication that keeps eleven providers and, on injectMembers,
 * pulls one value from each provider and writes it straight into a MainApplication field.
 * Construction only stores the providers, and no provider is called until injection. During
 * injection each provider is called once, so whether two injected applications share an object
 * depends on that provider's own scope. The provider names do not match the fields they fill, so
 * follow the assignments in injectApplication rather than the names.
 */
package com.yahoo.pineapple;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainApplicationMembersInjector implements MembersInjector<MainApplication> {
  /**
   * Fills MainApplication.eventBus.
   */
  private final Provider<SafeSubject<Event>> appSettingsProvider;

  /**
   * Fills MainApplication.stateBus.
   */
  private final Provider<SafeSubject<Outcome>> userCacheProvider;

  private final Provider<IAccountManager> accountManagerProvider;

  private final Provider<io.reactivex.Scheduler> ioSchedulerProvider;

  private final Provider<io.reactivex.Scheduler> mainSchedulerProvider;

  /**
   * Fills MainApplication.backgroundScheduler.
   */
  private final Provider<io.reactivex.Scheduler> computationSchedulerProvider;

  /**
   * Fills MainApplication.connectivitySubject.
   */
  private final Provider<io.reactivex.subjects.Subject<Boolean>> readyRelayProvider;

  /**
   * Fills MainApplication.screenShotSubject.
   */
  private final Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> entitlementRelayProvider;

  /**
   * Fills MainApplication.sessionManager.
   */
  private final Provider<AppPreferences> configProvider;

  /**
   * Fills MainApplication.statsReporter.
   */
  private final Provider<AnalyticsLogger> utilityProvider;

  /**
   * Fills MainApplication.bootstrapper.
   */
  private final Provider<AudioController> appDetailsProvider;

  @Override
  public void injectMembers(final MainApplication instance) {
    // This method delegates entirely, so both entry points behave the same, including the null
    // check.
    injectApplication(instance);
  }

  public MainApplicationMembersInjector(Provider<SafeSubject<Event>> appSettingsProvider, Provider<SafeSubject<Outcome>> userCacheProvider, Provider<IAccountManager> accountManagerProvider, Provider<io.reactivex.Scheduler> ioSchedulerProvider, Provider<io.reactivex.Scheduler> mainSchedulerProvider, Provider<io.reactivex.Scheduler> computationSchedulerProvider, Provider<io.reactivex.subjects.Subject<Boolean>> readyRelayProvider, Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> entitlementRelayProvider, Provider<AppPreferences> configProvider, Provider<AnalyticsLogger> utilityProvider, Provider<AudioController> appDetailsProvider) {  
      // These asserts only run when assertions are enabled. Otherwise a null provider is stored
      // and fails later, at injection, with a NullPointerException from get().
      assert appSettingsProvider != null;
     this.appSettingsProvider = appSettingsProvider;  
      assert userCacheProvider != null;
     this.userCacheProvider = userCacheProvider;  
      assert accountManagerProvider != null;
     this.accountManagerProvider = accountManagerProvider;  
      assert ioSchedulerProvider != null;
     this.ioSchedulerProvider = ioSchedulerProvider;  
      assert mainSchedulerProvider != null;
     this.mainSchedulerProvider = mainSchedulerProvider;  
      assert computationSchedulerProvider != null;
     this.computationSchedulerProvider = computationSchedulerProvider;  
      assert readyRelayProvider != null;
     this.readyRelayProvider = readyRelayProvider;  
      assert entitlementRelayProvider != null;
     this.entitlementRelayProvider = entitlementRelayProvider;  
      assert configProvider != null;
     this.configProvider = configProvider;  
      assert utilityProvider != null;
     this.utilityProvider = utilityProvider;  
      assert appDetailsProvider != null;
     this.appDetailsProvider = appDetailsProvider;  
  }

  /**
   * This static factory takes its arguments in the same order as the constructor. Swapping two of
   * the Scheduler providers still compiles because they share a type, so keep the order exact.
   */
  public static MembersInjector<MainApplication> create(Provider<SafeSubject<Event>> appSettingsProvider, Provider<SafeSubject<Outcome>> userCacheProvider, Provider<IAccountManager> accountManagerProvider, Provider<io.reactivex.Scheduler> ioSchedulerProvider, Provider<io.reactivex.Scheduler> mainSchedulerProvider, Provider<io.reactivex.Scheduler> computationSchedulerProvider, Provider<io.reactivex.subjects.Subject<Boolean>> readyRelayProvider, Provider<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> entitlementRelayProvider, Provider<AppPreferences> configProvider, Provider<AnalyticsLogger> utilityProvider, Provider<AudioController> appDetailsProvider) {  
     return new MainApplicationMembersInjector(appSettingsProvider, userCacheProvider, accountManagerProvider, ioSchedulerProvider, mainSchedulerProvider, computationSchedulerProvider, readyRelayProvider, entitlementRelayProvider, configProvider, utilityProvider, appDetailsProvider);
  }

  public void injectApplication(MainApplication instance) {
    // A null instance is rejected up front with a message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The fields are assigned directly, so none of them can be private in MainApplication. The
      // assignments run in the order the fields are declared above, and nothing here reads them
      // back.
      instance.eventBus = appSettingsProvider.get();
      instance.stateBus = userCacheProvider.get();
      instance.accountManager = accountManagerProvider.get();
      // The three Scheduler fields come from three separate providers, and ioScheduler,
      // mainScheduler and backgroundScheduler each get whatever their own provider returns.
      instance.ioScheduler = ioSchedulerProvider.get();
      instance.mainScheduler = mainSchedulerProvider.get();
      instance.backgroundScheduler = computationSchedulerProvider.get();
      instance.connectivitySubject = readyRelayProvider.get();
      instance.screenShotSubject = entitlementRelayProvider.get();
      instance.sessionManager = configProvider.get();
      instance.statsReporter = utilityProvider.get();
      instance.bootstrapper = appDetailsProvider.get();
    }
  }
}
