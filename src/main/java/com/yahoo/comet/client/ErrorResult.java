/*
 * Base for results that carry a changeable error code; toString gives "error code: " plus the
 * code's message, for example "error code: OK".
 */
package com.yahoo.comet.client;

public abstract class ErrorResult {
    private ErrorCode code;

    public ErrorResult(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return this.code;
    }

    public void setCode(ErrorCode code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "error code: " + this.code.toString();
    }
}
