/*
 * Builds the PersonalImage for one file from its three computed ImageSizes. For each size it loads
 * the file resized as JPEG bytes, uploads the bytes as a file, and records the uploaded file with
 * its size on one shared PersonalImage. The three chains run merged, and the image is emitted only
 * after all of them finish.
 */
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
        // One request builder is reused for all three sizes, and each load sets its own dimensions
        // with override() when subscribed. Output is JPEG at quality 75, center-cropped to the
        // target size.
        final BitmapRequestBuilder<File, byte[]> request =
                Glide.with(context)
                        .load(file)
                        .asBitmap()
                        .toBytes(Bitmap.CompressFormat.JPEG, 75)
                        .centerCrop();

        // Filled in by the three setters and only passed on here, not saved.
        final PersonalImage image = PersonalImage.create(PersonalImage.class);

        // mergeArray subscribes to all three chains at once and completes only when each has
        // completed, so andThen emits the image with every size set. If any load or upload fails,
        // that error ends the result and the image is not emitted.
        return Completable.mergeArray(PersonalImageCreator.loadResizedBytes(request, sizes.smallSize.getWidth(), sizes.smallSize.getHeight())
                        .flatMap(SmallImageUploadMapper.getInstance())
                        .doOnSuccess(SmallImageSetter.create(image, sizes))
                        .toCompletable(),
                PersonalImageCreator.loadResizedBytes(request, sizes.mediumSize.getWidth(), sizes.mediumSize.getHeight())
                        .flatMap(MediumImageUploadMapper.getInstance())
                        .doOnSuccess(MediumImageSetter.create(image, sizes))
                        .toCompletable(),
                PersonalImageCreator.loadResizedBytes(request, sizes.largeSize.getWidth(), sizes.largeSize.getHeight())
                        .flatMap(LargeImageUploadMapper.getInstance())
                        .doOnSuccess(LargeImageSetter.create(image, sizes))
                        .toCompletable()
        ).andThen(Single.just(image));
    }
}
