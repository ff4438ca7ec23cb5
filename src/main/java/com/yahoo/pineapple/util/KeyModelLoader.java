/*
 * Glide loader that turns a ModelKeyProvider into the URL string Glide fetches, by asking the
 * model for a key at the requested width and height. Its Factory builds one new loader per build
 * call.
 */
package com.yahoo.pineapple.util;

import android.content.Context;

import java.io.InputStream;

public class KeyModelLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {

    @Override
    protected String getUrl(final Object model, final int width, final int height) {
        // The model must be a ModelKeyProvider, as registered in GlideModule, or the cast throws
        // ClassCastException.
        return getKey((ModelKeyProvider) model, width, height);
    }

    public static class Factory implements com.bumptech.glide.load.model.ModelLoaderFactory<ModelKeyProvider, InputStream> {

        @Override
        public com.bumptech.glide.load.model.ModelLoader<ModelKeyProvider, InputStream> build(final Context context,
                                                  final com.bumptech.glide.load.model.GenericLoaderFactory factory) {
            return new KeyModelLoader(context);
        }

        @Override
        public void teardown() {
            // nothing to release
        }
    }

    public KeyModelLoader(final Context context) {
        super(context);
    }

    protected String getKey(final ModelKeyProvider model, final int width, final int height) {
        // The returned key is used as the URL, so it must be a full fetchable address.
        return model.keyFor(width, height);
    }
}
