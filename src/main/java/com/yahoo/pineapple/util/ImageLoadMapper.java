package com.yahoo.pineapple.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.yahoo.pineapple.model.PersonalImage;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;

/**
 * For one file, renders the three target sizes as JPEG bytes, uploads each, and attaches the
 * results to a single new PersonalImage.
 */
final class ImageLoadMapper implements Function {

    private final Context context;
    private final File file;

    private ImageLoadMapper(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Function create(Context context, File file) {
        return new ImageLoadMapper(context, file);
    }

    @Override
    public Object apply(Object o) throws Exception {
        final PersonalImageCreator.ImageSizes sizes = (PersonalImageCreator.ImageSizes) o;
        // One request builder serves all three sizes; each load sets its own override dimensions
        // just before starting.
        final BitmapRequestBuilder<File, byte[]> request =
                Glide.b(context)
                        .load(file)
                        .h()
                        .toBytes(Bitmap.CompressFormat.JPEG, 75)
                        .a();

        // All three setters fill in this one instance, and it is then emitted as the result.
        final PersonalImage image = PersonalImage.create(PersonalImage.class);

        return Completable.b(PersonalImageCreator.loadResizedBytes(request, sizes.smallSize.getWidth(), sizes.smallSize.getHeight())
                        .a(SmallImageUploadMapper.getInstance())
                        .a(SmallImageSetter.create(image, sizes))
                        .c(),
                PersonalImageCreator.loadResizedBytes(request, sizes.mediumSize.getWidth(), sizes.mediumSize.getHeight())
                        .a(MediumImageUploadMapper.getInstance())
                        .a(MediumImageSetter.create(image, sizes))
                        .c(),
                PersonalImageCreator.loadResizedBytes(request, sizes.largeSize.getWidth(), sizes.largeSize.getHeight())
                        .a(LargeImageUploadMapper.getInstance())
                        .a(LargeImageSetter.create(image, sizes))
                        .c()
        ).a(Single.just(image));
    }
}
