/*
 * Passes each Event.Refresh from an RxJava stream, together with the Glide instance captured at
 * creation, to the static MainApplication.prefetchRefreshImage.
 */
package com.yahoo.pineapple;

import com.bumptech.glide.Glide;
import com.yahoo.pineapple.util.event.Event;

final class ImageLoaderConsumer implements io.reactivex.functions.Consumer {
    private final Glide imageLoader;

    private ImageLoaderConsumer(Glide imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static io.reactivex.functions.Consumer create(Glide imageLoader) {
        return new ImageLoaderConsumer(imageLoader);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The call is static, so this consumer keeps only the Glide reference alive and holds no
        // reference to the application.
        MainApplication.prefetchRefreshImage(
                imageLoader,
                (Event.Refresh) value);
    }
}
