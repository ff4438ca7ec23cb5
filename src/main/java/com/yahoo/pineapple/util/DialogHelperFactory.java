package com.yahoo.pineapple.util;

import com.yahoo.pineapple.app.audio.RoomSessionManager;

public final class DialogHelperFactory implements b.a.b_2 {

    @Override
    public Object get() {
        // Each call builds a new ProfilePhotoPicker and fetches a RoomSessionManager from the
        // provider every time; nothing is cached.
        return newHelper();
    }

    public DialogHelperFactory(javax.a.a_2<RoomSessionManager> provider) {
        // This is only checked when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public ProfilePhotoPicker newHelper() {
        return new ProfilePhotoPicker(provider.get());
    }

    private final javax.a.a_2<RoomSessionManager> provider;

    public static b.a.b_2<ProfilePhotoPicker> create(javax.a.a_2<RoomSessionManager> provider) {
        return new DialogHelperFactory(provider);
    }
}
