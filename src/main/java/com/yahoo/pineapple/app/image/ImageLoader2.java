package com.yahoo.pineapple.app.image;

import android.util.Size;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.util.ModelKeyProvider;

import java.net.URI;

public class ImageLoader2 {

    public static void load(ImageView imageView, URI uri) {
        // A null URI clears the view's current drawable instead of starting a load.
        if (uri == null) {
            imageView.setImageDrawable(null);
        } else {
            loadInto(imageView, Glide.b(imageView.getContext()).a(uri.toString()));
        }
    }

    public static void loadSource(ImageView imageView, ModelKeyProvider source) {
        loadInto(imageView, Glide.b(imageView.getContext()).a(source));
    }

    /**
     * Only CENTER_CROP and FIT_CENTER change the builder; any other scale type loads with the
     * builder unchanged.
     */
    public static <T> void loadInto(ImageView imageView, DrawableRequestBuilder<T> builder) {
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            builder.a();
        } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            builder.b();
        }
        builder.a(imageView);
    }

    public static void loadContact(ImageView view, String url) {
        Glide.b(view.getContext())
                .a(url)
                .c(R.drawable.ic_img_contact_default)
                .g(R.drawable.ic_img_contact_default)
                .a(view);
    }

    public static void loadResource(ImageView view, int drawableResId) {
        Glide.b(view.getContext())
                .a(Integer.valueOf(drawableResId))
                .i()
                .a(view);
    }

    /**
     * The size map goes through ao built with ImageSizeComparator, which compares sizes by height
     * only.
     */
    public static ModelKeyProvider createSource(ImmutableMap<Size, String> sizeMap) {
        return ImageUrlResolver.of(ImmutableSortedMap.b(ImageSizeComparator.instance()).a(sizeMap).a());
    }
}
