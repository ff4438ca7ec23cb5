package com.yahoo.uda.yi13n;

/**
 * Thrown by {@link Yi13nTracker#start2} when the tracker is started twice or its configuration
 * is invalid.
 */
public class Yi13nException extends Exception {
    private static final long serialVersionUID = 1L;

    public Yi13nException(String message) {
        super(message);
    }
}
