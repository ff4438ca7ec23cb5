/*
 * Stores a room photo as a Parse object with a small, medium and large file, each beside its pixel
 * width and height. The three public setters all go through setImage and return this, so the calls
 * chain.
 */
package com.yahoo.pineapple.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * Parse class for a photo shared into a room, kept in three sizes with their pixel dimensions.
 */
@ParseClassName("PersonalImage")
public class PersonalImage extends ParseObject {
    private static final String FIELD_SMALL = "smallImage";
    private static final String FIELD_MEDIUM = "mediumImage";
    private static final String FIELD_LARGE = "largeImage";

    public PersonalImage setSmallSizeImage(ParseFile file, int width, int height) {
        return setImage(FIELD_SMALL, file, width, height);
    }

    public PersonalImage setMediumSizeImage(ParseFile file, int width, int height) {
        return setImage(FIELD_MEDIUM, file, width, height);
    }

    public PersonalImage setLargeSizeImage(ParseFile file, int width, int height) {
        return setImage(FIELD_LARGE, file, width, height);
    }

    /**
     * Derives the dimension columns from the file column's key, e.g. key "smallImage" with 320 and
     * 240 writes smallImage, smallImageWidth=320 and smallImageHeight=240; nothing is saved until
     * the caller saves the object.
     */
    private PersonalImage setImage(String key, ParseFile file, int width, int height) {
        put(key, file);
        put(key + "Width", width);
        put(key + "Height", height);
        return this;
    }
}
