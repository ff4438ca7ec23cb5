/*
 * Static helpers that start Glide loads into an ImageView, plus a builder that turns a map from
 * sizes to URLs into a ModelKeyProvider. Loads from a URI or from a ModelKeyProvider both go
 * through loadInto, which copies the view's scale type onto the request before binding it to the
 * view. createSource sorts the map by height, then width, and wraps it in ImageUrlResolver, which
 * picks the entry that fits the size Glide asks for.
 */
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
import java.util.Comparator;

public class ImageLoader2 {

    public static void load(ImageView imageView, URI uri) {
        // A null URI clears whatever image the view showed instead of starting a load.
        if (uri == null) {
            imageView.setImageDrawable(null);
        } else {
            loadInto(imageView, Glide.with(imageView.getContext()).load(uri.toString()));
        }
    }

    public static void loadSource(ImageView imageView, ModelKeyProvider source) {
        loadInto(imageView, Glide.with(imageView.getContext()).load(source));
    }

    public static <T> void loadInto(ImageView imageView, DrawableRequestBuilder<T> builder) {
        // Only CENTER_CROP and FIT_CENTER get a matching Glide transformation; any other scale
        // type loads untransformed.
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            builder.centerCrop();
        } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            builder.fitCenter();
        }
        builder.into(imageView);
    }

    public static void loadContact(ImageView view, String url) {
        // The same default contact drawable shows while loading and when the load fails.
        Glide.with(view.getContext())
                .load(url)
                .placeholder(R.drawable.ic_img_contact_default)
                .error(R.drawable.ic_img_contact_default)
                .into(view);
    }

    public static void loadResource(ImageView view, int drawableResId) {
        Glide.with(view.getContext())
                .load(Integer.valueOf(drawableResId))
                .asGif()
                .into(view);
    }

    /**
     * The size map goes through ao built with ImageSizeComparator, which compares sizes by height,
     * with width breaking ties between sizes of equal height.
     */
    public static ModelKeyProvider createSource(ImmutableMap<Size, String> sizeMap) {
        return ImageUrlResolver.of(ImmutableSortedMap.orderedBy(heightThenWidth()).putAll(sizeMap).build());
    }

    /**
     * Breaks height ties by width, so sizes such as 100x50 and 200x50 stay distinct keys; the
     * Guava sorted-map builder rejects keys its comparator treats as equal.
     */
    private static Comparator<Size> heightThenWidth() {
        return new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                int byHeight = ImageSizeComparator.instance().compare(a, b);
                return byHeight != 0 ? byHeight : Integer.compare(a.getWidth(), b.getWidth());
            }
        };
    }
}
