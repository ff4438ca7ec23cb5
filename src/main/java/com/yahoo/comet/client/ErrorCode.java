/*
 * Lists the result codes reported to callers, each carrying a readable message; toString returns
 * that message instead of the constant name, so ERR_OK prints as "OK".
 */
package com.yahoo.comet.client;

public enum ErrorCode {
    ERR_OK("OK"),

    ERR_SUBSCRIBE_FAILURE("Subscribe failed"),
    ERR_UNSUBSCRIBE_FAILURE("Unsubscribe failed"),
    ERR_REGISTER_FAILURE("Registration failed"),
    ERR_UNREGISTER_FAILURE("Unregistration failed"),
    ERR_ADD_TAG_FAILURE("Adding tag failed"),

    ERR_REMOVE_TAG_FAILURE("Removing tag failed"),

    ERR_INVALID_PAYLOAD("Payload is invalid JSON string"),
    ERR_NOT_IMPLEMENTED("API is not implemented yet, coming soon ..."),
    ERR_TAG_NAME_RESERVED("Please use another tag name");

    private String message = null;

    ErrorCode(String errorMessage) {
        this.message = errorMessage;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
