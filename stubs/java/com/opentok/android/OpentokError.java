// Stand-in for the OpenTok Android SDK (com.opentok.android), which cannot run on a JVM: an error
// reported by the stand-in Session or Publisher through their listeners' onError. It only carries
// a message.
package com.opentok.android;

public class OpentokError {
    private final String message;

    OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OpentokError: " + message;
    }
}
