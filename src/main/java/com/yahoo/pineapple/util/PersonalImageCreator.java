/*
 * Builds a PersonalImage from a local image file. readSize reads the dimensions on the io
 * scheduler, ImageSizeCalculator derives three target sizes, ImageLoadMapper loads, uploads and
 * attaches each size, and PersonalImageSaveMapper saves the finished image. ImageSizes carries the
 * three sizes between these steps.
 */
package com.yahoo.pineapple.util;

import android.content.Context;
import android.util.Size;

import com.bumptech.glide.BitmapRequestBuilder;
import com.yahoo.pineapple.model.PersonalImage;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PersonalImageCreator {
    public static final class ImageSizes {

        /**
         * Package-private fields, read directly by the mapper and setters in this package.
         */
        final Size smallSize;
        final Size mediumSize;
        final Size largeSize;

        public ImageSizes(Size sizeSmall, Size sizeMedium, Size sizeLarge) {
            this.smallSize = sizeSmall;
            this.mediumSize = sizeMedium;
            this.largeSize = sizeLarge;
        }
    }

    public static Single<PersonalImage> createPersonalImage(Context context, File file) {
        return readSize(file)
                .flatMap(ImageSizeCalculator.getInstance())
                .flatMap(ImageLoadMapper.create(context, file))
                .flatMap(PersonalImageSaveMapper.getInstance());
    }

    public static Single<Size> readSize(File file) {
        // Bounds decoding reads the file, so it runs on the io scheduler rather than the caller's
        // thread.
        return Single.create(ImageSizeOnSubscribe.create(file))
                .subscribeOn(Schedulers.io());
    }

    static Single<byte[]> loadResizedBytes(BitmapRequestBuilder<File, byte[]> request, int width, int height) {
        // Subscribed on the main thread because ImageBytesOnSubscribe starts a Glide into() call,
        // which Glide requires there.
        return Single.create(ImageBytesOnSubscribe.create(request, width, height))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

}
