package com.yahoo.pineapple.util;

import android.content.Context;

import java.io.InputStream;

/**
 * Sets up a 100 MB disk cache and registers the loader for {@link ModelKeyProvider} models.
 */
public class GlideModule implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, com.bumptech.glide.j builder) {
        // 100 * 1024 * 1024 is 104,857,600 bytes, which still fits in an int.
        builder.a(new com.bumptech.glide.load.b.b.f_2(context, 100 * 1024 * 1024));
    }

    @Override
    public void a(Context context, com.bumptech.glide.i_2 registry) {
        registry.a(ModelKeyProvider.class, InputStream.class, new KeyModelLoader.Factory());
    }
}
