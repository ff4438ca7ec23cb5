/*
 * Reads an image file's pixel dimensions without decoding its pixels, and emits them as a Size or
 * emits the thrown error.
 */
package com.yahoo.pineapple.util;

import android.graphics.BitmapFactory;
import android.util.Size;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;

final class ImageSizeOnSubscribe implements SingleOnSubscribe {

    private final File file;

    private ImageSizeOnSubscribe(File file) {
        this.file = file;
    }

    public static SingleOnSubscribe create(File file) {
        return new ImageSizeOnSubscribe(file);
    }

    @Override
    public void subscribe(SingleEmitter e) throws Exception {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // Emission is skipped after disposal. A file BitmapFactory cannot decode leaves both
            // dimensions at -1, which ImageSizeCalculator then treats as 1.
            if (!e.isDisposed()) {
                e.onSuccess(new Size(options.outWidth, options.outHeight));
            }
        } catch (Throwable t) {
            if (!e.isDisposed()) {
                e.onError(t);
            }
        }
    }
}
