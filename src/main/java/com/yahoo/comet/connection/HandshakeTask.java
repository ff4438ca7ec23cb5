/*
 * Timer task that forces the state to UNCONNECTED first, so handshake() never skips as it would
 * from CONNECTING or CONNECTED.
 */
package com.yahoo.comet.connection;

public class HandshakeTask implements Runnable {
    private final CometConnection connection;

    public HandshakeTask(CometConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.setState(CometConnection.ConnectionState.UNCONNECTED);
        connection.handshake();
    }
}
