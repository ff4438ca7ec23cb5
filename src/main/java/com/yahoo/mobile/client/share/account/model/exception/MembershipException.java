package com.yahoo.mobile.client.share.account.model.exception;

/**
 * Thrown when a membership server response lacks a required value or cannot be read.
 */
public class MembershipException extends Exception {

    public MembershipException() {
        super();
    }

    public MembershipException(String message) {
        super(message);
    }
}
