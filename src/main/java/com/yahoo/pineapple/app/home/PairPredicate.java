/*
 * A stateless shared predicate that passes a Pair only when its second element is
 * VoiceHeyOutcome.VOICE_HEY_COMPLETED_EVENT; it compares with ==, so only that exact object
 * matches.
 */
package com.yahoo.pineapple.app.home;

final class PairPredicate implements io.reactivex.functions.Predicate {
    private static final PairPredicate INSTANCE = new PairPredicate();
    private PairPredicate() {}
    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override public boolean test(Object param) throws Exception {
        return ((android.support.v4.util.Pair) param).second == HomeActivity.VoiceHeyOutcome.VOICE_HEY_COMPLETED_EVENT;
    }
}
