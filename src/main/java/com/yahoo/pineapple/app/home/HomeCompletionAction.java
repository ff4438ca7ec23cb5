package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Action;

/**
 * Holds no activity reference. It only calls the static HomeActivity.onCompletion.
 */
final class HomeCompletionAction implements Action {

    private static final HomeCompletionAction INSTANCE = new HomeCompletionAction();

    private HomeCompletionAction() { }

    public static Action get() {
        return INSTANCE;
    }

    @Override
    public void run() throws Exception {
        f.a.a_2.a("voice hey finished");
    }

}
