package com.yahoo.pineapple.util.g;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utility methods that wrap blocking Parse calls into RxJava
 * types. The resulting {@link Single} or {@link io.reactivex.Completable}
 * runs upon a background thread.
 *
 * Save, delete and retrieval methods are wrapped.
 * Utility methods for cloud function calls are added.
 */
public final class ParseRx {

    // region ParseQuery

    /**
     * Wrap {@link ParseQuery#find()} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param query Parse query to be transformed
     * @param <T>   Type of the parse objects
     * @return RxJava Single with the found objects
     */
    public static <T extends ParseObject> Single<List<T>> findQuery(ParseQuery<T> query) {
        // The query runs inside FindQuerySubscriber. Any Throwable it throws is handed to the
        // emitter rather than escaping this method.
        return Single.create(FindQuerySubscriber.create(query))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Wrap {@link ParseQuery#getFirst()} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param query Parse query to be transformed
     * @param <T>   Type of the parse objects
     * @return RxJava Single with the first object
     */
    public static <T extends ParseObject> Single<T> getFirstQuery(ParseQuery<T> query) {
        // Parse's getFirst() fails when nothing matches, so an empty result arrives as an error,
        // not as an empty value.
        return Single.create(FirstQuerySubscriber.create(query))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Wrap {@link ParseObject#fetchIfNeeded()} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param object Parse object to be fetched
     * @param <T>   Type of the parse objects
     * @return RxJava Single for a fetched object
     */
    public static <T extends ParseObject> Single<T> fetchIfNeeded(T object) {
        // fetchIfNeeded() only contacts the server when the object has no data yet. The value
        // emitted is whatever that call returns.
        return Single.create(FetchIfNeededSubscriber.create(object))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Wrap {@link ParseObject#fetch()} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param object Parse object to be fetched
     * @param <T>   Type of the parse objects
     * @return RxJava Single for a fetched object
     */
    public static <T extends ParseObject> Single<T> fetch(T object) {
        // Unlike fetchIfNeeded, this reloads the object from the server even when it already holds
        // data.
        return Single.create(FetchSubscriber.create(object))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Wrap {@link ParseObject#save()} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param object Parse object to be saved
     * @param <T>    Type of the parse objects
     * @return RxJava Single that identifies success or failure
     */
    public static <T extends ParseObject> Single<T> save(T object) {
        // The same instance passed in is emitted after a successful save, carrying any fields the
        // save updated.
        return Single.create(SaveSubscriber.create(object))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Wrap {@link ParseFile#save()} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param file Parse file to be saved
     * @return RxJava Single that identifies success or failure
     */
    public static Single<ParseFile> saveFile(ParseFile file) {
        // The same ParseFile passed in is emitted once its save returns.
        return Single.create(FileSaveSubscriber.create(file))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Creates a {@link ParseObject} with only the given class and object
     * id and immediately fetches with {@link #fetchIfNeeded(ParseObject)}.
     *
     * @param clazz    Class to extend a ParseObject
     * @param objectId Object ID String
     * @param <T>      Class type extended by a ParseObject
     * @return RxJava Single for a fetched object
     */
    public static <T extends ParseObject> Single<T> getWithoutData(Class<T> clazz, String objectId) {
        // The object starts with only clazz and objectId set. An objectId with no matching object
        // surfaces as an error from the fetch.
        return fetchIfNeeded(ParseObject.createWithoutData(clazz, objectId));
    }

    // endregion

    // region ParseObject

    /**
     * Wrap {@link ParseObject#delete()} into a {@link io.reactivex.Completable}
     * that runs upon a background thread.
     *
     * @param object ParseObject to be deleted
     * @param <T>    Type of the ParseObject
     * @return RxJava Completable for a deleted object
     */
    public static <T extends ParseObject> io.reactivex.Completable delete(T object) {
        // No object is emitted. The only outcomes are success or the Throwable thrown by delete().
        return io.reactivex.Completable.create(DeleteCompletable.create(object))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    // endregion

    // region ParseCloud

    /**
     * Wrap {@link ParseCloud#callFunction(String, Map)} into a {@link Single}
     * that runs upon a background thread.
     * No parameters will be posted to the cloud function.
     *
     * @param functionName   String name of the Cloud Code function to run
     *
     * @param <T>            Generic type of the returned object
     * @return RxJava Single with the returned object
     */
    public static <T> Single<T> callCloudFunction(String functionName) {
        // Collections.emptyMap() is empty and unmodifiable, so the cloud function gets no
        // parameters but never a null map from this path.
        return callCloudFunctionWithParams(functionName, Collections.emptyMap());
    }

    /**
     * Wrap {@link ParseCloud#callFunction(String, Map)} into a {@link Single}
     * that runs upon a background thread.
     *
     * @param functionName   String name of the Cloud Code function to run
     * @param params          Map containing the parameters to send the cloud function.
     *
     * @param <T>            Generic type of the returned object
     * @return RxJava Single with the returned object
     */
    public static <T> Single<T> callCloudFunctionWithParams(String functionName,
                                                            Map<String, ?> params)
    {
        // A null result from the function becomes a NullPointerException error, because an RxJava
        // 2 Single cannot emit null.
        return Single.create(CloudFunctionSubscriber.create(functionName, params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Wrap {@link ParseCloud#callFunction(String, Map)} into a {@link io.reactivex.Completable}
     * that runs upon a background thread.
     *
     * @param functionName   String name of the Cloud Code function to run
     * @param params          Map containing the parameters to send the cloud function.
     *
     * @return RxJava Completable that identifies success or failure
     */
    public static io.reactivex.Completable runCloudFunction(String functionName, Map<String, ?> params) {
        // The function's result is discarded. A null result is therefore not an error here, unlike
        // in callCloudFunctionWithParams.
        return io.reactivex.Completable.create(CloudFunctionCompletable.create(functionName, params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    // endregion
}
