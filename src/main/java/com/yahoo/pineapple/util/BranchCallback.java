/*
 * Adapts Branch's link-creation callback to an RxJava Single. Each listener is bound to one
 * emitter and, when Branch calls back, either fails it with the Branch error or succeeds with the
 * link.
 */
package com.yahoo.pineapple.util;

final class BranchCallback implements io.branch.referral.Branch.BranchLinkCreateListener {

    private final io.reactivex.SingleEmitter<String> emitter;

    private BranchCallback(io.reactivex.SingleEmitter<String> emitter) {
        this.emitter = emitter;
    }

    public static io.branch.referral.Branch.BranchLinkCreateListener create(final io.reactivex.SingleEmitter<String> emitter) {
        return new BranchCallback(emitter);
    }

    @Override
    public void onLinkCreate(final String branchLink, final io.branch.referral.BranchError error) {
        // Nothing is signalled once the subscriber has disposed. A disposed subscriber receives no
        // late result.
        if (!emitter.isDisposed()) {
            if (error != null) {
                emitter.onError(new BranchLinkLoader.BranchException(error));
            } else {
                emitter.onSuccess(branchLink);
            }
        }
    }
}
