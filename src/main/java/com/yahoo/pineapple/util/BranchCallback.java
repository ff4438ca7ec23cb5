package com.yahoo.pineapple.util;

final class BranchCallback implements io.branch.referral.d_2.b_2 {

    private final io.reactivex.v<String> emitter;

    private BranchCallback(io.reactivex.v<String> emitter) {
        this.emitter = emitter;
    }

    public static io.branch.referral.d_2.b_2 create(final io.reactivex.v<String> emitter) {
        return new BranchCallback(emitter);
    }

    @Override
    public void a(final String branchLink, final io.branch.referral.f_2 error) {
        // Nothing is passed on once emitter.b() is true. A non-null error wins even if a link is
        // also present.
        if (!emitter.b()) {
            if (error != null) {
                emitter.a(new BranchLinkLoader.BranchException(error));
            } else {
                emitter.a(branchLink);
            }
        }
    }
}
