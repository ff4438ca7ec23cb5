/*
 * A stateless shared function that discards its input and returns
 * VoiceHeyStep.VOICE_HEY_TIMEOUT_EVENT for every emission, whatever its source emits.
 */
package com.yahoo.pineapple.app.home;

final class TimestampMapper implements io.reactivex.functions.Function {
    private static final TimestampMapper INSTANCE = new TimestampMapper();
    private TimestampMapper() {}
    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object param) throws Exception {
        return HomeActivity.VoiceHeyStep.VOICE_HEY_TIMEOUT_EVENT;
    }
}
