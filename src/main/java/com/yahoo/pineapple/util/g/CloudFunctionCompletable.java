/*
 * Runs a Parse Cloud Code function when subscribed and reports only success or failure, dropping
 * any returned value. The call blocks, and ParseRx.runCloudFunction moves it onto the io
 * scheduler.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseCloud;

import java.util.Map;

/**
 * Implementation of {@link io.reactivex.CompletableOnSubscribe} that runs
 * a cloud code function.
 */
final class CloudFunctionCompletable implements io.reactivex.CompletableOnSubscribe {

    private final String functionName;
    private final Map params;

    private CloudFunctionCompletable(String functionName, Map params) {
        this.functionName = functionName;
        this.params = params;
    }

    public static io.reactivex.CompletableOnSubscribe create(String functionName, Map params) {
        return new CloudFunctionCompletable(functionName, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void subscribe(io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            // Blocks until the function returns; its result is discarded, and any thrown exception
            // goes to the catch below.
            ParseCloud.callFunction(functionName, params);
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        } catch (Throwable throwable) {
            // The disposed check keeps a late error from reaching a subscriber that has already
            // left; RxJava would otherwise send it to the RxJavaPlugins global error handler.
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }
}
