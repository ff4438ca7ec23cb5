/*
 * A stateless shared function that ignores its input and maps every emission to
 * VoiceHeyStep.VOICE_HEY_MIN_TIME_REACHED_EVENT, whatever signal the source emits.
 */
package com.yahoo.pineapple.app.home;

final class DurationMapper implements io.reactivex.functions.Function {
    private static final DurationMapper INSTANCE = new DurationMapper();
    private DurationMapper() {}
    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object param) throws Exception {
        return HomeActivity.VoiceHeyStep.VOICE_HEY_MIN_TIME_REACHED_EVENT;
    }
}
