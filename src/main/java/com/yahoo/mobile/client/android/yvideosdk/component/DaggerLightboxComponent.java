/*
 * Builds the object graph for the lightbox screen and injects it into a LightboxActivity. The
 * builder takes a LightboxModule and a parent YVideoSdkComponent. initialize wires providers in
 * dependency order: the module's seed id, toolbox, seed video and experience name feed the video
 * factory and the model. The model and the contextual managers feed the auto-play manager, which
 * feeds the two adapters, then the view, then the presenter. The NetworkHelper and PopOutManager
 * come from the parent component. Most providers cache their first result, so one component
 * instance hands the same objects to every injection.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideAutoPlayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideContextualManagersFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideExperienceNameFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxVideosModeFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxViewFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideSeedIdFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoToolboxFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoListAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoListAdapter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

public final class DaggerLightboxComponent implements LightboxComponent {
  /**
   * Filled in initialize; the PopOutManager and NetworkHelper providers forward to the parent
   * component, and all other providers build from the module or from each other.
   */
  private Provider<PopOutManager> getPopOutManagerProvider;

  private Provider<NetworkHelper> getNetworkHelperProvider;

  private Provider<String> provideLightboxVideosModeProvider;

  private Provider<String> provideSeedIdProvider;

  private Provider<YVideoToolbox> seedVideoToolboxProvider;

  private Provider<YVideo> seedVideoProvider;

  private Provider<String> provideExperienceNameProvider;

  private Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private Provider<LightboxModel> lightboxModelProvider;

  private Provider<List<ContextualManager>> provideContextualManagersProvider;

  private Provider<AutoPlayManager> provideAutoPlayManagerProvider;

  private Provider<LightboxVideoListAdapter> lightboxVideoListAdapterProvider;

  private Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private Provider<LightboxView> provideLightboxViewProvider;

  private Provider<LightboxPresenter> lightboxPresenterProvider;

  private dagger.MembersInjector<LightboxActivity> lightboxActivityMembersInjector;

  /**
   * The assert only runs when JVM assertions are enabled; Builder.build already refuses to get
   * here with a missing module or parent component.
   */
  private DaggerLightboxComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory keeps the provider references it is given when create runs. So a provider must be
   * assigned before any line that passes it on; passing a field that is still null would fail
   * later, on get(). Each DoubleCheck wrapper builds its value at most once per component and then
   * returns that same instance.
   */
  private void initialize(final Builder builder) {

    // The seed id, toolbox, experience name and videos mode come straight from the module; later
    // providers take these as inputs.
    this.provideSeedIdProvider =
        dagger.internal.DoubleCheck.provider(LightboxModule_ProvideSeedIdFactory.create(builder.lightboxModule));

    this.seedVideoToolboxProvider =
        dagger.internal.DoubleCheck.provider(LightboxModule_SeedVideoToolboxFactory.create(builder.lightboxModule));

    // Needs seedVideoToolboxProvider, so it must come after it; both are cached, so the seed video
    // and the model share one toolbox.
    this.seedVideoProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxModule_SeedVideoFactory.create(
                builder.lightboxModule, seedVideoToolboxProvider));

    this.provideExperienceNameProvider =
        dagger.internal.DoubleCheck.provider(LightboxModule_ProvideExperienceNameFactory.create(builder.lightboxModule));

    // The only input is the experience name. This one cached factory goes to the model, both
    // adapters, the view and the activity.
    this.lightboxVideoFactoryProvider =
        dagger.internal.DoubleCheck.provider(LightboxVideoFactory_Factory.create(provideExperienceNameProvider));

    this.provideLightboxVideosModeProvider =
        dagger.internal.DoubleCheck.provider(LightboxModule_ProvideLightboxVideosModeFactory.create(builder.lightboxModule));

    // No caching wrapper: each get() calls the parent's getNetworkHelper again, so any reuse
    // depends on the parent. checkNotNull turns a null result into a NullPointerException carrying
    // the message below.
    this.getNetworkHelperProvider =
        new Factory<NetworkHelper>() {
          private final YVideoSdkComponent yVideoSdkComponent = builder.yVideoSdkComponent;

          @Override
          public NetworkHelper get() {
            return Preconditions.checkNotNull(
                yVideoSdkComponent.getNetworkHelper(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Takes six providers, all assigned above, so the model gets the same seed id, seed video,
    // toolbox and video factory as the rest of this component.
    this.lightboxModelProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxModel_Factory.create(
                provideSeedIdProvider,
                seedVideoProvider,
                seedVideoToolboxProvider,
                lightboxVideoFactoryProvider,
                provideLightboxVideosModeProvider,
                getNetworkHelperProvider));

    this.provideContextualManagersProvider =
        dagger.internal.DoubleCheck.provider(LightboxModule_ProvideContextualManagersFactory.create(builder.lightboxModule));

    // Needs the contextual managers and the model, so those two providers are built first.
    this.provideAutoPlayManagerProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxModule_ProvideAutoPlayManagerFactory.create(
                builder.lightboxModule, provideContextualManagersProvider, lightboxModelProvider));

    // The no-op members injector injects no fields, so the adapter gets its inputs only through
    // its constructor.
    this.lightboxVideoRecyclerViewAdapterProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxVideoRecyclerViewAdapter_Factory.create(
                MembersInjectors.noOp(),
                provideAutoPlayManagerProvider,
                provideContextualManagersProvider,
                lightboxVideoFactoryProvider));

    this.lightboxVideoListAdapterProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxVideoListAdapter_Factory.create(
                MembersInjectors.noOp(), provideAutoPlayManagerProvider, lightboxVideoFactoryProvider));

    // The view takes both adapters and shares the auto-play manager and contextual managers with
    // them, because all of these are cached.
    this.provideLightboxViewProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxModule_ProvideLightboxViewFactory.create(
                builder.lightboxModule,
                provideContextualManagersProvider,
                provideAutoPlayManagerProvider,
                lightboxVideoRecyclerViewAdapterProvider,
                lightboxVideoListAdapterProvider,
                lightboxVideoFactoryProvider));

    // Because of caching, the presenter holds the same model as the auto-play manager and the same
    // view created above.
    this.lightboxPresenterProvider =
        dagger.internal.DoubleCheck.provider(
            LightboxPresenter_Factory.create(lightboxModelProvider, provideLightboxViewProvider));

    // Same pattern as the NetworkHelper provider: not cached here, and it throws
    // NullPointerException if the parent returns null.
    this.getPopOutManagerProvider =
        new Factory<PopOutManager>() {
          private final YVideoSdkComponent yVideoSdkComponent = builder.yVideoSdkComponent;

          @Override
          public PopOutManager get() {
            return Preconditions.checkNotNull(
                yVideoSdkComponent.getPopOutManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Assigned last because it needs six providers from above. Injecting a second activity with
    // the same component hands it the same cached presenter, auto-play manager, video factory and
    // toolbox. Only the two parent-backed values are fetched from the parent again.
    this.lightboxActivityMembersInjector =
        LightboxActivity_MembersInjector.create(
            lightboxPresenterProvider,
            provideAutoPlayManagerProvider,
            getPopOutManagerProvider,
            lightboxVideoFactoryProvider,
            seedVideoToolboxProvider,
            getNetworkHelperProvider);
  }

  @Override
  public void inject(LightboxActivity activity) {
    lightboxActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private LightboxModule lightboxModule;

    private YVideoSdkComponent yVideoSdkComponent;

    private Builder() {}

    /**
     * Both inputs are required, so a missing one fails here with IllegalStateException naming its
     * class, not later inside a provider.
     */
    public LightboxComponent build() {
      if (lightboxModule == null) {
        throw new IllegalStateException(LightboxModule.class.getCanonicalName() + " must be set");
      }
      if (yVideoSdkComponent == null) {
        throw new IllegalStateException(
            YVideoSdkComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLightboxComponent(this);
    }

    /**
     * checkNotNull rejects null right away with NullPointerException, so build's null check only
     * catches a setter that was never called.
     */
    public Builder lightboxModule(LightboxModule lightboxModule) {
      this.lightboxModule = Preconditions.checkNotNull(lightboxModule);
      return this;
    }

    public Builder yVideoSdkComponent(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = Preconditions.checkNotNull(yVideoSdkComponent);
      return this;
    }
  }
}
