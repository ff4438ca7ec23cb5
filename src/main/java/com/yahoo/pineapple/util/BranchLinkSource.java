package com.yahoo.pineapple.util;

import android.content.Context;

final class BranchLinkSource implements io.reactivex.x<String> {

    private final io.branch.a.a_2 session;

    private final Context context;

    private final io.branch.referral.a.b_2 options;

    private BranchLinkSource(io.branch.a.a_2 session, Context context, io.branch.referral.a.b_2 options) {
        this.session = session;
        this.context = context;
        this.options = options;
    }

    public static io.reactivex.x<String> create(final io.branch.a.a_2 session,
                                                final Context context,
                                                final io.branch.referral.a.b_2 options) {
        return new BranchLinkSource(session, context, options);
    }

    @Override
    public void a(final io.reactivex.v<String> emitter) throws Exception {
        try {
            // Anything thrown while starting the request, Errors included, goes to the emitter
            // instead of escaping a(), unless emitter.b() is true.
            session.a(context, options, BranchCallback.create(emitter));
        } catch (Throwable t) {
            if (!emitter.b()) {
                emitter.a(t);
            }
        }
    }
}
