/*
 * Supplies a CabanaAudioDevice by resolving MainApplication from its provider on each get() and
 * passing it to AppModule.createCabanaAudioDevice, which builds a new device every time. The
 * result is null-checked. The constructor stores both dependencies after asserts that run only
 * when Java assertions are enabled.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.model.CabanaAudioDevice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CabanaAudioDeviceProvider implements Factory<CabanaAudioDevice> {
    private final AppModule module;

    private final Provider<MainApplication>
            application;

    public CabanaAudioDeviceProvider(
            AppModule module,
            Provider<MainApplication> application) {
        assert module != null;
        this.module = module;
        assert application != null;
        this.application = application;
    }

    @Override
    public CabanaAudioDevice get() {
        return Preconditions.checkNotNull(
                module.createCabanaAudioDevice(application.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CabanaAudioDevice> create(
            AppModule module,
            Provider<MainApplication> application) {
        return new CabanaAudioDeviceProvider(module, application);
    }
}
