package com.yahoo.pineapple.util.g;

import timber.log.Timber;

/**
 * Wraps a serialized subject. This subject emits the class type provided,
 * but the value can be subtyped.
 *
 * Calls to {@link #emit(Object)} will only emit if there are currently active subscribers.
 * Otherwise the value is passed to a fallback consumer.
 *
 * @param <T> The base class type to be passed to subscribers
 */
public class SafeSubject<T> {

    /**
     * Private, and emit is the only method here that pushes values into it.
     */
    private final io.reactivex.subjects.Subject<T> subject;
    /**
     * Set once in the constructor; it receives each value emitted while hasObservers() is false.
     */
    private io.reactivex.functions.Consumer<T> fallbackConsumer;

    /**
     * Creates a subject with {@link DefaultFallbackConsumer} as the fallback
     * for when there are no active subscribers.
     */
    public SafeSubject() {
        subject = io.reactivex.subjects.PublishSubject.<T>create().toSerialized();
        fallbackConsumer = DefaultFallbackConsumer.getInstance();
    }

    /**
     * Return a filtered Observable that will only emit values that match the provided
     * subtype of {@link #subject}.
     *
     * @param clazz         Type class to filter by
     * @param <U>           Type of the filter result
     * @return RxJava Observable filtered by the provided subtype class.
     */
    public <U extends T> io.reactivex.Observable<U> ofType(Class<U> clazz) {
        return subject.ofType(clazz);
    }

    /**
     * Emit a value to all subscribers if there are active subscribers. Otherwise
     * we pass the event to the {@link #fallbackConsumer}.
     *
     * @param value Instance to emit
     */
    public void emit(T value) {
        // This is the same check that hasObservers() exposes.
        if (subject.hasObservers()) {
            subject.onNext(value);
        } else {
            // An exception from the fallback is caught and passed on here rather than thrown to
            // the caller of emit.
            try {
                fallbackConsumer.accept(value);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Do there exist subscribers for {@link #subject}s events?
     *
     * @return <code>True</code> if there are active subscribers or <code>false</code>
     * if not.
     */
    public boolean hasObservers() {
        return subject.hasObservers();
    }
}
