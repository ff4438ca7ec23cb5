/*
 * Runnable that lets the backoff timer call connect() on the connection.
 */
package com.yahoo.comet.connection;

public class ConnectTask implements Runnable {
    private final CometConnection connection;

    public ConnectTask(CometConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.connect();
    }
}
