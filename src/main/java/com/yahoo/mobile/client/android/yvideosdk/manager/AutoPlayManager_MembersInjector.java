/*
 * Dagger members injector that fills AutoPlayManager's mNetworkHelper field from a Provider. Both
 * injection paths call provider.get() at injection time, so whether managers share one
 * NetworkHelper depends on how the provider is scoped.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import dagger.MembersInjector;

import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class AutoPlayManager_MembersInjector<PresentationType extends VideoPresentation> implements MembersInjector<AutoPlayManager<PresentationType>> {
    private final javax.inject.Provider<NetworkHelper> mNetworkHelperProvider;

    public AutoPlayManager_MembersInjector(javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
        // Only checked when JVM assertions are enabled; otherwise a null provider is accepted here
        // and fails at the first injection.
        assert mNetworkHelperProvider != null;
        this.mNetworkHelperProvider = mNetworkHelperProvider;
    }

    public static <PresentationType extends VideoPresentation> MembersInjector<AutoPlayManager<PresentationType>> create(javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
        return new AutoPlayManager_MembersInjector<>(mNetworkHelperProvider);
    }

    @Override
    public void injectMembers(AutoPlayManager<PresentationType> instance) {
        // A null instance is rejected with an explicit NullPointerException before the provider is
        // touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mNetworkHelper = mNetworkHelperProvider.get();
        }
    }

    /**
     * Static variant with no null check on the instance; a null instance fails inside the field
     * assignment.
     */
    public static <PresentationType extends VideoPresentation> void injectMNetworkHelper(AutoPlayManager<PresentationType> instance, javax.inject.Provider<NetworkHelper> mNetworkHelperProvider) {
        instance.mNetworkHelper = mNetworkHelperProvider.get();
    }

}
