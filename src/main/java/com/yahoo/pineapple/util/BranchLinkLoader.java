/*
 * Exposes Branch short-link generation as a Single and defines the exception that carries a Branch
 * error to subscribers.
 */
package com.yahoo.pineapple.util;

import android.content.Context;

import io.reactivex.Single;

public final class BranchLinkLoader {

    public static Single<String> loadLink(final Context context, final io.branch.indexing.BranchUniversalObject branchSession,
                                          final io.branch.referral.util.LinkProperties options) {
        // Generation starts only on subscription, and each subscriber starts its own request.
        return Single.create(BranchLinkSource.create(branchSession, context, options));
    }

    public static class BranchException extends RuntimeException {
        private final io.branch.referral.BranchError error;

        public BranchException(io.branch.referral.BranchError error) {
            this.error = error;
        }

        @Override
        public String getMessage() {
            // The message is taken from the wrapped Branch error, because the RuntimeException
            // itself is built without one.
            return error.getMessage();
        }
    }
}
