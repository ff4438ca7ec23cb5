/*
 * Pairs an error category with a message; toString shows both, and getCode returns the category's
 * negative code, e.g. -2 for NOT_VALID_JSON.
 */
package com.yahoo.android.config;

public class ConfigError {
    ErrorType type;
    String message;

    public ConfigError(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public enum ErrorType {
        IO(-1),
        NOT_VALID_JSON(-2),
        OTHER(-3);
        int code;

        private ErrorType(int code) {
            this.code = code;
        }
    }

    @Override
    public String toString() {
        return "[Error:" + type.name() + "] " + message;
    }

    public int getCode() {
        return type.code;
    }
}
