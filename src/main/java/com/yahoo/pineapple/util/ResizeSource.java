/*
 * Runs a Glide bytes request at a fixed size when a Single is subscribed. The encoded bytes arrive
 * through the target and load errors through the request listener.
 */
package com.yahoo.pineapple.util;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

final class ResizeSource implements io.reactivex.SingleOnSubscribe<byte[]> {

    private final com.bumptech.glide.BitmapRequestBuilder<File, byte[]> request;

    private final int width;

    private final int height;

    private ResizeSource(com.bumptech.glide.BitmapRequestBuilder<File, byte[]> request, int width, int height) {
        this.request = request;
        this.width = width;
        this.height = height;
    }

    public static io.reactivex.SingleOnSubscribe<byte[]> create(final com.bumptech.glide.BitmapRequestBuilder<File, byte[]> request, final int width, final int height) {
        return new ResizeSource(request, width, height);
    }

    @Override
    public void subscribe(final io.reactivex.SingleEmitter<byte[]> emitter) throws Exception {
        request.override(width, height)
                .listener(new com.bumptech.glide.request.RequestListener<File, byte[]>() {
                    @Override
                    public boolean onException(final Exception e, final File file, final com.bumptech.glide.request.target.Target<byte[]> target, final boolean isFirstResource) {
                        // Returning true tells Glide the failure is handled, so the target's own
                        // failure callback is not used.
                        emitter.onError(e);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(final byte[] resource, final File model, final com.bumptech.glide.request.target.Target<byte[]> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                        // Returning false lets Glide deliver the bytes to the target below, which
                        // is where success is emitted.
                        return false;
                    }
                })
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(final byte[] resource, final com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                        emitter.onSuccess(resource);
                    }
                });
    }
}
