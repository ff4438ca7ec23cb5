package com.yahoo.pineapple.util;

import android.content.Context;

import java.io.InputStream;

/**
 * Sets up a 100 MB disk cache and registers the loader for {@link ModelKeyProvider} models.
 */
public class GlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // 100 * 1024 * 1024 is 104,857,600 bytes, which still fits in an int.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide registry) {
        registry.register(ModelKeyProvider.class, InputStream.class, new KeyModelLoader.Factory());
    }
}
