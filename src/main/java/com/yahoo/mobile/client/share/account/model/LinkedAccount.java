/*
 * Immutable value for one linked credential: the owning username, its email, its spid and a type
 * of TYPE_MAILBOX (0) or TYPE_SOCIAL (1). LinkedAccountsHolder uses these type values directly as
 * list indexes.
 */
package com.yahoo.mobile.client.share.account.model;

public class LinkedAccount {
    public static final int TYPE_MAILBOX = 0;
    public static final int TYPE_SOCIAL = 1;

    private final String mUsername;
    private final String mEmail;
    private final String mSpid;
    private final int mType;

    public LinkedAccount(String username, String email, String spid, int type) {
        mUsername = username;
        mEmail = email;
        mSpid = spid;
        mType = type;
    }

    public String getSpid() {
        return mSpid;
    }

    public int getType() {
        return mType;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUsername() {
        return mUsername;
    }
}
