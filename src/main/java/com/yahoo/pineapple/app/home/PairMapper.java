/*
 * A stateless shared function that swaps a Pair's elements: for Pair(a, b) it returns a new
 * Pair(b, a) and leaves the input pair untouched.
 */
package com.yahoo.pineapple.app.home;

final class PairMapper implements io.reactivex.functions.Function {
    private static final PairMapper INSTANCE = new PairMapper();
    private PairMapper() {}
    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object param) throws Exception {
        return new android.support.v4.util.Pair<>(((android.support.v4.util.Pair) param).second, ((android.support.v4.util.Pair) param).first);
    }
}
