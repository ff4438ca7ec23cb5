/*
 * Turns the reply to a connect message into a call on the connection: a successful reply calls
 * onHandshakeSuccess, while a failed reply or a failure to send calls onConnectFailure. Once the
 * connection is no longer running, both paths only log and return. TAG is the ConnectionListener
 * class name, so the log lines carry that tag.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.connection.CometConnection;
import com.yahoo.comet.connection.ConnectionListener;
import com.yahoo.bayeux.message.Message2;

/**
 * The CometClient's default response handler
 *
 */
public class ConnectResponseListener extends ChannelListener {

    private final static String TAG = ConnectionListener.class.getName();

    private final CometConnection connectClient;

    public ConnectResponseListener(CometConnection connectClient) {
        this.connectClient = connectClient;
    }

    @Override
    public void onMessage(Message2 message) {
        if (!connectClient.isRunning()) {
            CometLog.info(TAG, "comet client is INACTIVE, skip handling connect response");
            return;
        }

        // Success is read from the reply itself; it decides between the two connection callbacks.
        if (message.isSuccessful()) {
            connectClient.onHandshakeSuccess();
        } else {
            connectClient.onConnectFailure();
        }
    }

    @Override
    public void onFailure(Message2 message, CometException exception) {
        if (!connectClient.isRunning()) {
            CometLog.info(TAG, "comet client is INACTIVE, skip handling failure to send connect message");
            return;
        }

        connectClient.onConnectFailure();
    }
}
