/*
 * Stateless singleton function that copies the fetched video list into an ImmutableList before it
 * reaches the view.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.model.Video;

import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;

final class ListToImmutableCopy implements Function {
    private static final ListToImmutableCopy INSTANCE = new ListToImmutableCopy();

    private ListToImmutableCopy() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        // Guava's copyOf rejects null elements, so a null video fails the stream and goes to the
        // error consumer.
        return ImmutableList.copyOf((Collection<Video>) (List<Video>) o);
    }
}
