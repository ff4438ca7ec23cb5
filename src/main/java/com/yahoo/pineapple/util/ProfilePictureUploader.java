/*
 * Turns one picture file into four square JPEG sizes (400, 360, 80 and 40), saves each to Parse
 * and records it on the user. It then saves the user and emits a reload event. All sizes share one
 * Glide request builder. Each step resizes, wraps the bytes as a saved ParseFile, then sets the
 * matching user field. The steps run one after another, so a failure skips every later step,
 * including the user save.
 */
package com.yahoo.pineapple.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.ParseRx;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Single;

import java.io.File;

public class ProfilePictureUploader {
    public static io.reactivex.Completable uploadProfilePictures(
            Context context,
            User user,
            File picture,
            final SafeSubject<Event> listener) {
        // Encodes as JPEG at quality 70 with a center crop. The pixel size is set per step by
        // ResizeSource.
        com.bumptech.glide.BitmapRequestBuilder request = com.bumptech.glide.Glide.with(context)
                .load(picture).asBitmap()
                .toBytes(Bitmap.CompressFormat.JPEG, 70)
                .centerCrop()
                .dontAnimate();
        io.reactivex.CompletableSource upload400 = loadResizedBytes(request, 400, 400)
                .flatMap(ParseFileMapper400.getInstance())
                .doOnSuccess(ProfilePictureSetter.create(user))
                .toCompletable();

        io.reactivex.CompletableSource upload360 = loadResizedBytes(request, 360, 360)
                .flatMap(ParseFileMapper360.getInstance())
                .doOnSuccess(ProfilePicture360Setter.create(user))
                .toCompletable();

        io.reactivex.CompletableSource upload80 = loadResizedBytes(request, 80, 80)
                .flatMap(ParseFileMapper80.getInstance())
                .doOnSuccess(ProfilePicture80Setter.create(user))
                .toCompletable();

        io.reactivex.CompletableSource upload40 = loadResizedBytes(request, 40, 40)
                .flatMap(ParseFileMapper40.getInstance())
                .doOnSuccess(ProfilePicture40Setter.create(user))
                .toCompletable();

        // Comes last in the concatenation, so the user is saved only after all four picture fields
        // have been set.
        io.reactivex.CompletableSource updateUser = ParseRx.save(user).toCompletable();

        // Errors are logged and still reach the subscriber. The listener gets Reload only when all
        // five steps complete.
        return io.reactivex.Completable.concatArray(new io.reactivex.CompletableSource[] {upload400, upload360, upload80, upload40, updateUser})
                .doOnError(ThrowableLogger.getInstance())
                .doOnComplete(CompletionAction.create(listener));
    }

    private static Single<byte[]> loadResizedBytes(
            final com.bumptech.glide.BitmapRequestBuilder<File, byte[]> request, final int width, final int height) {
        // Subscribes on the Android main thread because ResizeSource starts Glide's into() from
        // subscribe, and Glide requires that call on the main thread.
        return Single.create(ResizeSource.create(request, width, height))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
