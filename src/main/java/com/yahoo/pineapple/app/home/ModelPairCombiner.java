/*
 * A stateless shared combiner that pairs a VoiceHeyStep with a VoiceHeyOutcome, step first; this
 * layout matches PairPredicate, which reads the outcome from a Pair's second element.
 */
package com.yahoo.pineapple.app.home;

final class ModelPairCombiner implements io.reactivex.functions.BiFunction {
    private static final ModelPairCombiner INSTANCE = new ModelPairCombiner();
    private ModelPairCombiner() {}
    public static io.reactivex.functions.BiFunction getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object value1, Object value2) {
        return new android.support.v4.util.Pair<>(((HomeActivity.VoiceHeyStep) value1), ((HomeActivity.VoiceHeyOutcome) value2));
    }
}
