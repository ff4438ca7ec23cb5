package com.yahoo.mobile.client.android.yvideosdk.component;

import b.a.b_2;
import b.a.c_2;
import b.a.d_2;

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

import javax.a.a_2;

/**
 * Per-activity graph for the lightbox screen, layered on a YVideoSdkComponent that supplies the
 * network helper and the pop-out manager. Every provider field is assigned once, in initialize,
 * and never reassigned.
 */
public final class DaggerLightboxComponent implements LightboxComponent {
  private a_2<PopOutManager> getPopOutManagerProvider;

  private a_2<NetworkHelper> getNetworkHelperProvider;

  private a_2<String> provideLightboxVideosModeProvider;

  private a_2<String> provideSeedIdProvider;

  private a_2<YVideoToolbox> seedVideoToolboxProvider;

  private a_2<YVideo> seedVideoProvider;

  private a_2<String> provideExperienceNameProvider;

  private a_2<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private a_2<LightboxModel> lightboxModelProvider;

  private a_2<List<ContextualManager>> provideContextualManagersProvider;

  private a_2<AutoPlayManager> provideAutoPlayManagerProvider;

  private a_2<LightboxVideoListAdapter> lightboxVideoListAdapterProvider;

  private a_2<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private a_2<LightboxView> provideLightboxViewProvider;

  private a_2<LightboxPresenter> lightboxPresenterProvider;

  private b.a_2<LightboxActivity> lightboxActivityMembersInjector;

  /**
   * Only Builder.build calls this, passing itself, so the assert can fail only if that path
   * changes. It is checked only when assertions are enabled.
   */
  private DaggerLightboxComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters. Each create call receives the current value of the provider fields it depends
   * on, so a provider must be assigned before any later provider that takes it. An unassigned
   * field would hand null into that factory.
   */
  private void initialize(final Builder builder) {

    this.provideSeedIdProvider =
        b.a.a_2.a(LightboxModule_ProvideSeedIdFactory.create(builder.lightboxModule));

    // Assigned before seedVideoProvider and the model, since both are built from it.
    this.seedVideoToolboxProvider =
        b.a.a_2.a(LightboxModule_SeedVideoToolboxFactory.create(builder.lightboxModule));

    this.seedVideoProvider =
        b.a.a_2.a(
            LightboxModule_SeedVideoFactory.create(
                builder.lightboxModule, seedVideoToolboxProvider));

    this.provideExperienceNameProvider =
        b.a.a_2.a(LightboxModule_ProvideExperienceNameFactory.create(builder.lightboxModule));

    this.lightboxVideoFactoryProvider =
        b.a.a_2.a(LightboxVideoFactory_Factory.create(provideExperienceNameProvider));

    this.provideLightboxVideosModeProvider =
        b.a.a_2.a(LightboxModule_ProvideLightboxVideosModeFactory.create(builder.lightboxModule));

    // The parent component is read from the builder once, when this provider is created. Later
    // changes to the builder do not reach it. Each get() asks the parent again and keeps no result
    // of its own. The message passed along refers to getNetworkHelper being a non-@Nullable
    // component method.
    this.getNetworkHelperProvider =
        new b_2<NetworkHelper>() {
          private final YVideoSdkComponent yVideoSdkComponent = builder.yVideoSdkComponent;

          @Override
          public NetworkHelper get() {
            return d_2.a(
                yVideoSdkComponent.getNetworkHelper(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // The model takes six providers, including the network helper bridge just above, so all six
    // must be set first.
    this.lightboxModelProvider =
        b.a.a_2.a(
            LightboxModel_Factory.create(
                provideSeedIdProvider,
                seedVideoProvider,
                seedVideoToolboxProvider,
                lightboxVideoFactoryProvider,
                provideLightboxVideosModeProvider,
                getNetworkHelperProvider));

    this.provideContextualManagersProvider =
        b.a.a_2.a(LightboxModule_ProvideContextualManagersFactory.create(builder.lightboxModule));

    // Auto-play depends on both the contextual managers and the model. The two adapters and the
    // view below all take it, so it must come before them.
    this.provideAutoPlayManagerProvider =
        b.a.a_2.a(
            LightboxModule_ProvideAutoPlayManagerFactory.create(
                builder.lightboxModule, provideContextualManagersProvider, lightboxModelProvider));

    this.lightboxVideoRecyclerViewAdapterProvider =
        b.a.a_2.a(
            LightboxVideoRecyclerViewAdapter_Factory.create(
                c_2.a(),
                provideAutoPlayManagerProvider,
                provideContextualManagersProvider,
                lightboxVideoFactoryProvider));

    this.lightboxVideoListAdapterProvider =
        b.a.a_2.a(
            LightboxVideoListAdapter_Factory.create(
                c_2.a(), provideAutoPlayManagerProvider, lightboxVideoFactoryProvider));

    this.provideLightboxViewProvider =
        b.a.a_2.a(
            LightboxModule_ProvideLightboxViewFactory.create(
                builder.lightboxModule,
                provideContextualManagersProvider,
                provideAutoPlayManagerProvider,
                lightboxVideoRecyclerViewAdapterProvider,
                lightboxVideoListAdapterProvider,
                lightboxVideoFactoryProvider));

    this.lightboxPresenterProvider =
        b.a.a_2.a(
            LightboxPresenter_Factory.create(lightboxModelProvider, provideLightboxViewProvider));

    // Same bridge as the network helper: every get() defers to the parent's getPopOutManager. Only
    // the activity injector uses it, which is why it can be assigned this late.
    this.getPopOutManagerProvider =
        new b_2<PopOutManager>() {
          private final YVideoSdkComponent yVideoSdkComponent = builder.yVideoSdkComponent;

          @Override
          public PopOutManager get() {
            return d_2.a(
                yVideoSdkComponent.getPopOutManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Must stay last. It reads six provider fields, all of which are assigned by this point.
    this.lightboxActivityMembersInjector =
        LightboxActivity_MembersInjector.create(
            lightboxPresenterProvider,
            provideAutoPlayManagerProvider,
            getPopOutManagerProvider,
            lightboxVideoFactoryProvider,
            seedVideoToolboxProvider,
            getNetworkHelperProvider);
  }

  /**
   * Fills the activity's injected members from the providers above. Call it for each activity
   * instance, after build().
   */
  @Override
  public void inject(LightboxActivity activity) {
    lightboxActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Both the module and the parent component are required, and neither has a default.
   */
  public static final class Builder {
    private LightboxModule lightboxModule;

    private YVideoSdkComponent yVideoSdkComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException for the first dependency not yet set, checking the module
     * first. Each call creates a separate component that shares the same module and parent.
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
     * Calling this again replaces the earlier module; build() uses the last one set.
     */
    public Builder lightboxModule(LightboxModule lightboxModule) {
      this.lightboxModule = d_2.a(lightboxModule);
      return this;
    }

    public Builder yVideoSdkComponent(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = d_2.a(yVideoSdkComponent);
      return this;
    }
  }
}
