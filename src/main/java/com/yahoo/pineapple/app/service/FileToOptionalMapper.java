package com.yahoo.pineapple.app.service;

import com.google.a.a.l;

import io.reactivex.d.h;

import java.io.File;

/**
 * Stateless, so one shared instance serves every chain.
 */
final class FileToOptionalMapper implements h {

    private static final FileToOptionalMapper INSTANCE = new FileToOptionalMapper();

    private FileToOptionalMapper() {
    }

    public static h create() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object fileObj) {
        File file = (File) fileObj;
        return l.b(file);
    }

}
