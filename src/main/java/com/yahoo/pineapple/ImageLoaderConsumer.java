package com.yahoo.pineapple;

import com.bumptech.glide.i_2;
import com.yahoo.pineapple.util.event.Event;

final class ImageLoaderConsumer implements io.reactivex.d.g {
    private final i_2 imageLoader;

    private ImageLoaderConsumer(i_2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static io.reactivex.d.g create(i_2 imageLoader) {
        return new ImageLoaderConsumer(imageLoader);
    }

    @Override
    public void accept(Object value) throws Exception {
        MainApplication.prefetchRefreshImage(
                imageLoader,
                (Event.Refresh) value);
    }
}
