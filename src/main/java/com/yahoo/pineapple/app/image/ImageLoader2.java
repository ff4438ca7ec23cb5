package com.yahoo.pineapple.app.image;

import android.util.Size;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i_2;
import com.google.a.c.af;
import com.google.a.c.ao;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.util.ModelKeyProvider;

import java.net.URI;

public class ImageLoader2 {

    public static void load(ImageView imageView, URI uri) {
        // A null URI clears the view's current drawable instead of starting a load.
        if (uri == null) {
            imageView.setImageDrawable(null);
        } else {
            loadInto(imageView, i_2.b(imageView.getContext()).a(uri.toString()));
        }
    }

    public static void loadSource(ImageView imageView, ModelKeyProvider source) {
        loadInto(imageView, i_2.b(imageView.getContext()).a(source));
    }

    /**
     * Only CENTER_CROP and FIT_CENTER change the builder; any other scale type loads with the
     * builder unchanged.
     */
    public static <T> void loadInto(ImageView imageView, c_2<T> builder) {
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            builder.a();
        } else if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            builder.b();
        }
        builder.a(imageView);
    }

    public static void loadContact(ImageView view, String url) {
        i_2.b(view.getContext())
                .a(url)
                .c(R.drawable.ic_img_contact_default)
                .g(R.drawable.ic_img_contact_default)
                .a(view);
    }

    public static void loadResource(ImageView view, int drawableResId) {
        i_2.b(view.getContext())
                .a(Integer.valueOf(drawableResId))
                .i()
                .a(view);
    }

    /**
     * The size map goes through ao built with ImageSizeComparator, which compares sizes by height
     * only.
     */
    public static ModelKeyProvider createSource(af<Size, String> sizeMap) {
        return ImageUrlResolver.of(ao.b(ImageSizeComparator.instance()).a(sizeMap).a());
    }
}
