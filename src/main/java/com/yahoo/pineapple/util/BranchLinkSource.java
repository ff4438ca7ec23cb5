/*
 * Starts Branch short-URL generation when a Single is subscribed, keeping the content object,
 * context and link properties until then. Results reach the emitter through the BranchCallback
 * listener. This class only reports exceptions thrown while the generate call itself runs.
 */
package com.yahoo.pineapple.util;

import android.content.Context;

final class BranchLinkSource implements io.reactivex.SingleOnSubscribe<String> {

    private final io.branch.indexing.BranchUniversalObject session;

    private final Context context;

    private final io.branch.referral.util.LinkProperties options;

    private BranchLinkSource(io.branch.indexing.BranchUniversalObject session, Context context, io.branch.referral.util.LinkProperties options) {
        this.session = session;
        this.context = context;
        this.options = options;
    }

    public static io.reactivex.SingleOnSubscribe<String> create(final io.branch.indexing.BranchUniversalObject session,
                                                final Context context,
                                                final io.branch.referral.util.LinkProperties options) {
        return new BranchLinkSource(session, context, options);
    }

    @Override
    public void subscribe(final io.reactivex.SingleEmitter<String> emitter) throws Exception {
        try {
            // This runs once per subscription, so subscribing again requests a new link.
            session.generateShortUrl(context, options, BranchCallback.create(emitter));
        } catch (Throwable t) {
            // Guards against signalling a subscriber that has already disposed. The same check is
            // made in the callback path.
            if (!emitter.isDisposed()) {
                emitter.onError(t);
            }
        }
    }
}
