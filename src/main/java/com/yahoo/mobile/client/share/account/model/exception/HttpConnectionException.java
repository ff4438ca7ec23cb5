package com.yahoo.mobile.client.share.account.model.exception;

import java.io.IOException;

/**
 * Base exception used to convey server errors
 *
 */
public class HttpConnectionException extends IOException {
    /**
     * Stays 0 when the constructor without errorType is used.
     */
    private int mErrorType;
    private int mRespCode;
    /**
     * Stays null when the (code, message, errorType) constructor is used.
     */
    private String mRespBody;

    /**
     * Constructor
     *
     * @param responseCode  response code
     * @param message       error message
     * @param responseBody  response body
     */
    public HttpConnectionException(int responseCode, String message, String responseBody) {
        super(message);
        mRespBody = responseBody;
        mRespCode = responseCode;
    }

    /**
     * Constructor
     *
     * @param responseCode  response code
     * @param message       error message
     * @param errorType     error type
     */
    public HttpConnectionException(int responseCode, String message, int errorType) {
        super(message);
        mErrorType = errorType;
        mRespCode = responseCode;
    }

    /**
     * Constructor
     *
     * @param responseCode  response code
     * @param message       error message
     * @param responseBody  response body
     * @param errorType     error type
     */
    public HttpConnectionException(int responseCode, String message, String responseBody, int errorType) {
        super(message);
        mRespBody = responseBody;
        mRespCode = responseCode;
        mErrorType = errorType;
    }

    public final int getRespCode() {
        return mRespCode;
    }

    public final int getErrorType() {
        return mErrorType;
    }

    public final String getRespBody() {
        return mRespBody;
    }

    /**
     * The message and its comma are omitted when the message is null, and a null body prints as
     * "null". For example, code 404 with no message, no body and type 0 gives "response code: 404,
     * response body: null, error type: 0".
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        String message = this.getMessage();
        if (message != null) {
            sb.append(message).append(", ");
        }

        sb.append("response code: " + mRespCode + ", ")
            .append("response body: ").append(mRespBody == null ? "null" : mRespBody).append(", ")
            .append("error type: " + mErrorType);

        return sb.toString();
    }
}
