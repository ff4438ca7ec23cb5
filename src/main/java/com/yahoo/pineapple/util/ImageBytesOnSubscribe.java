/*
 * Runs one Glide request that turns a file into encoded image bytes at a given width and height,
 * and feeds the outcome into an RxJava Single. The bytes reach onSuccess through a SimpleTarget,
 * and a load failure reaches onError through the request listener.
 */
package com.yahoo.pineapple.util;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;

final class ImageBytesOnSubscribe implements SingleOnSubscribe {

    /**
     * Builder supplied by the caller; override() below sets this subscription's dimensions on it.
     */
    private final BitmapRequestBuilder<File, byte[]> glide;
    private final int width;
    private final int height;

    private ImageBytesOnSubscribe(BitmapRequestBuilder<File, byte[]> glide, int width, int height) {
        this.glide = glide;
        this.width = width;
        this.height = height;
    }

    public static SingleOnSubscribe create(BitmapRequestBuilder<File, byte[]> glide, int width, int height) {
        return new ImageBytesOnSubscribe(glide, width, height);
    }

    @Override
    public void subscribe(final SingleEmitter e) throws Exception {
        // Glide's into() must be called on the main thread, which is why
        // PersonalImageCreator.loadResizedBytes subscribes on it.
        glide.override(width, height)
                .listener(new RequestListener<File, byte[]>() {
                    @Override
                    public boolean onResourceReady(final byte[] resource, File model, Target<byte[]> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide go on to deliver the bytes to the target
                        // below, where onSuccess is emitted.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e1, File model, Target<byte[]> target, boolean isFirstResource) {
                        e.onError(e1);
                        // Returning true marks the failure as handled, so the target is not
                        // notified as well; the Single ends through onError here.
                        return true;
                    }
                })
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        e.onSuccess(resource);
                    }
                });
    }
}
