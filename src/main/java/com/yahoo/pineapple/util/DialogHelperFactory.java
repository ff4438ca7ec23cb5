/*
 * Dagger factory that builds a new ProfilePhotoPicker on each call. Each picker gets the
 * RoomSessionManager supplied at that moment by the injected provider.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.app.audio.RoomSessionManager;

public final class DialogHelperFactory implements dagger.internal.Factory {

    @Override
    public Object get() {
        return newHelper();
    }

    public DialogHelperFactory(javax.inject.Provider<RoomSessionManager> provider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider fails
        // later, inside newHelper.
        assert provider != null;
        this.provider = provider;
    }

    public ProfilePhotoPicker newHelper() {
        return new ProfilePhotoPicker(provider.get());
    }

    private final javax.inject.Provider<RoomSessionManager> provider;

    public static dagger.internal.Factory<ProfilePhotoPicker> create(javax.inject.Provider<RoomSessionManager> provider) {
        return new DialogHelperFactory(provider);
    }
}
