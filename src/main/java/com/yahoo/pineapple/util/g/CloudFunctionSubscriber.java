package com.yahoo.pineapple.util.g;

import com.parse.ParseCloud;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Map;

/**
 * Implementation of {@link x} that runs
 * a cloud code function.
 */
final class CloudFunctionSubscriber implements SingleOnSubscribe {

    private final String functionName;
    private final Map params;

    private CloudFunctionSubscriber(String functionName, Map params) {
        this.functionName = functionName;
        this.params = params;
    }

    /**
     * Create an instance of a cloud function RxJava subscriber
     *
     * @param functionName   String name of the Cloud Code function to run
     * @param params          Map containing the parameters to send the cloud function.
     *
     * @return x to be observed
     */
    public static SingleOnSubscribe create(String functionName, Map params) {
        return new CloudFunctionSubscriber(functionName, params);
    }

    /**
     * Unchecked because params is a raw Map and the result is emitted without any check against
     * the caller's type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void subscribe(SingleEmitter emitter) throws Exception {
        try {
            Object object = ParseCloud.callFunction(functionName, params);
            if (!emitter.isDisposed()) {
                // RxJava 2 cannot emit null, so a null result is reported as a
                // NullPointerException. A function that returns nothing therefore fails through
                // this branch.
                if (object != null) {
                    emitter.onSuccess(object);
                } else {
                    emitter.onError(new NullPointerException());
                }
            }
        } catch (Throwable throwable) {
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }
}
