/*
 * Callbacks CometConnection sends about pause, resume, disconnect and new client ids.
 */
package com.yahoo.comet.connection;

public interface ConnectionListener {
    void onResumed();
    void onPaused();
    void onDisconnected();
    void onClientIdUpdated(String clientId);
}
