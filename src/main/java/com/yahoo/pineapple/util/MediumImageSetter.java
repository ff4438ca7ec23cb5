/*
 * Records an uploaded ParseFile on a PersonalImage as its medium-size image, together with the
 * medium width and height from the same ImageSizes. ImageLoadMapper uses it as a doOnSuccess step.
 */
package com.yahoo.pineapple.util;

import com.parse.ParseFile;
import com.yahoo.pineapple.model.PersonalImage;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class MediumImageSetter implements Consumer {

    private final PersonalImage image;
    private final PersonalImageCreator.ImageSizes sizes;

    private MediumImageSetter(PersonalImage image, PersonalImageCreator.ImageSizes sizes) {
        this.image = image;
        this.sizes = sizes;
    }

    public static Consumer create(PersonalImage image, PersonalImageCreator.ImageSizes sizes) {
        return new MediumImageSetter(image, sizes);
    }

    @Override
    public void accept(Object o) throws Exception {
        // Receives the value from the medium chain's upload step and casts it to ParseFile. It
        // logs the file name at error level before storing it with the medium dimensions.
        ParseFile parseFile = (ParseFile) o;
        Timber.e("parseFile = " + parseFile.getName());
        image.setMediumSizeImage(parseFile,
                sizes.mediumSize.getWidth(),
                sizes.mediumSize.getHeight());
    }
}
