/*
 * Singleton function that passes each raw suggestion string to SearchPresenter.splitQuery and
 * returns the resulting list of terms.
 */
package com.yahoo.pineapple.app.search.presenter;

import io.reactivex.functions.Function;

final class SplitQueryMapper implements Function {
    private static final SplitQueryMapper INSTANCE = new SplitQueryMapper();

    private SplitQueryMapper() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return SearchPresenter.splitQuery((String) o);
    }
}
