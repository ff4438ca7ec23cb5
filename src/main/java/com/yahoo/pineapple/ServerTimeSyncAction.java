package com.yahoo.pineapple;

final class ServerTimeSyncAction implements io.reactivex.d.a_2 {
    private final MainApplication application;

    private ServerTimeSyncAction(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.d.a_2 create(MainApplication application) {
        return new ServerTimeSyncAction(application);
    }

    @Override
    public void run() throws Exception {
        application.refreshSession();
    }
}
