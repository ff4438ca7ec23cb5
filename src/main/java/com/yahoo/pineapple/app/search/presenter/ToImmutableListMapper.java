/*
 * Singleton function used by loadVideos to copy the repository's list into an ImmutableList;
 * Guava's copyOf throws on null elements, which sends the stream to ResultsErrorLogger.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;

final class ToImmutableListMapper implements Function {
    private static final ToImmutableListMapper INSTANCE = new ToImmutableListMapper();

    private ToImmutableListMapper() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return ImmutableList.copyOf((Collection) (List) o);
    }
}
