/*
 * Turns a source image's width and height into small, medium and large target sizes, emitted as a
 * Single of ImageSizes for createPersonalImage to flatMap.
 */
package com.yahoo.pineapple.util;

import android.util.Size;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class ImageSizeCalculator implements Function {

    private static final ImageSizeCalculator INSTANCE = new ImageSizeCalculator();

    private ImageSizeCalculator() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    /**
     * Small and medium sizes keep the aspect ratio at fixed heights of 96 and 368 pixels;
     * the large size is scaled down to at most 3 million pixels.
     */
    @Override
    public Object apply(Object o) throws Exception {
        Size sizeFromImage = (Size) o;
        // Dimensions below 1 are treated as 1, so the divisions below never divide by zero.
        float heightFromImage = sizeFromImage.getHeight() < 1 ? 1 : sizeFromImage.getHeight();
        float widthFromImage = sizeFromImage.getWidth() < 1 ? 1 : sizeFromImage.getWidth();
        // Width that keeps the aspect ratio at height 96. For a 4000x3000 source, 96*4000/3000 =
        // 128.
        float widthSmall = Math.round(96 * widthFromImage / heightFromImage);
        // Same at height 368: 368*4000/3000 = 490.67, rounded to 491.
        float widthMedium = Math.round(368 * widthFromImage / heightFromImage);
        float widthLarge = widthFromImage;
        float heightLarge = heightFromImage;
        // Ratio of the target area to the source area. For 4000x3000 it is 3,000,000 / 12,000,000
        // = 0.25.
        float factor = 3E06F / (widthLarge * heightLarge);
        if (factor < 1) {
            // The square root splits the area reduction across both sides: sqrt(0.25) = 0.5 gives
            // 2000x1500, exactly 3 million pixels. Sources at or under 3 million pixels keep their
            // size.
            factor = (float) Math.sqrt(factor);
            widthLarge = Math.round(widthFromImage * factor);
            heightLarge = Math.round(heightFromImage * factor);
        }
        // Final clamp keeps every size at least 1x1.
        Size sizeSmall = new Size((int) (widthSmall < 1 ? 1 : widthSmall), (int) (96 < 1 ? 1 : 96));
        Size sizeMedium = new Size((int) (widthMedium < 1 ? 1 : widthMedium), (int) (368 < 1 ? 1 : 368));
        Size sizeLarge = new Size((int) (widthLarge < 1 ? 1 : widthLarge), (int) (heightLarge < 1 ? 1 : heightLarge));
        return Single.just(new PersonalImageCreator.ImageSizes(
                sizeSmall,
                sizeMedium,
                sizeLarge
        ));
    }
}
