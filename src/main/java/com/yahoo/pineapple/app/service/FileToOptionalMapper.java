/*
 * A stateless, shared RxJava function that wraps a File in a Guava Optional, so a null file
 * becomes an absent value.
 */
package com.yahoo.pineapple.app.service;

import com.google.common.base.Optional;

import io.reactivex.functions.Function;

import java.io.File;

final class FileToOptionalMapper implements Function {

    private static final FileToOptionalMapper INSTANCE = new FileToOptionalMapper();

    private FileToOptionalMapper() {
    }

    public static Function create() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object fileObj) {
        // The cast throws ClassCastException for any input that is not a File.
        File file = (File) fileObj;
        return Optional.fromNullable(file);
    }

}
