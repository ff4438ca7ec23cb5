/*
 * A stateless, shared onErrorReturn handler that logs any throwable and replaces it with an absent
 * Optional. The download chain therefore ends with a value instead of an error.
 */
package com.yahoo.pineapple.app.service;

import com.google.common.base.Optional;

import io.reactivex.functions.Function;

import timber.log.Timber;

final class ThrowableToOptionalMapper implements Function {

    private static final ThrowableToOptionalMapper INSTANCE = new ThrowableToOptionalMapper();

    private ThrowableToOptionalMapper() {
    }

    public static Function create() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object throwableObj) throws Exception {
        Throwable throwable = (Throwable) throwableObj;
        Timber.e(throwable);
        return Optional.absent();
    }

}
