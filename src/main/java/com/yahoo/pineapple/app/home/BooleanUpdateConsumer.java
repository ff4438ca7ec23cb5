/*
 * A consumer that copies a Boolean stream onto the voice recorder's permission state, granting
 * permission on true and revoking it on false.
 */
package com.yahoo.pineapple.app.home;

final class BooleanUpdateConsumer implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private BooleanUpdateConsumer(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity) {
        return new BooleanUpdateConsumer(activity);
    }

    @Override public void accept(Object param) throws Exception {
        // A null value throws NullPointerException when unboxed, so the stream must emit only
        // non-null Booleans.
        if ((Boolean) param) {
            activity.voiceRecorder.grantPermission();
        } else {
            activity.voiceRecorder.revokePermission();
        }
    }
}
