// Stand-in for the OpenTok Android SDK (com.opentok.android): one client's connection to a
// session. The stand-in Session makes one per connect(), with a fresh id and the connection data
// carried by the token.
package com.opentok.android;

public class Connection {
    private final String connectionId;
    private final String data;

    Connection(String connectionId, String data) {
        this.connectionId = connectionId;
        this.data = data;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /** The connection data given when the token was made ("" when the token carried none). */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Connection " + connectionId;
    }
}
