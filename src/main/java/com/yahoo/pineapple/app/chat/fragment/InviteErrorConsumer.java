/*
 * Stateless error handler for the invitation request started by contactInviteSelected; it logs the
 * throwable and shows nothing, so no SMS screen opens.
 */
package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class InviteErrorConsumer implements Consumer {
    private static final InviteErrorConsumer INSTANCE = new InviteErrorConsumer();

    private InviteErrorConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object object) {
        Timber.e((Throwable) object);
    }
}
