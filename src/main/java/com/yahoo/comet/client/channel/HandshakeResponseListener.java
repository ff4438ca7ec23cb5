/*
 * Turns the reply to a handshake into a call on the connection: a successful reply is passed to
 * onConnectResponse, while a failed reply or a failure to send calls onHandshakeFailure. Once the
 * connection is no longer running, the reply is not acted on and the state is set to UNCONNECTED.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.connection.CometConnection;
import com.yahoo.bayeux.message.Message2;

/**
 * The CometClient's default response handler
 *
 */
public class HandshakeResponseListener extends ChannelListener {

    private final static String TAG = HandshakeResponseListener.class.getName();

    private final CometConnection connectClient;

    public HandshakeResponseListener(CometConnection connectClient) {
        this.connectClient = connectClient;
    }

    @Override
    public void onMessage(Message2 message) {
        if (!connectClient.isRunning()) {
            CometLog.info(TAG, "comet client is INACTIVE, skip handling handshake response");
            // Unlike the connect listener, a reply arriving after stop also moves the connection
            // to UNCONNECTED.
            connectClient.setState(CometConnection.ConnectionState.UNCONNECTED);

            return;
        }
        
        if (message.isSuccessful()) {
            connectClient.onConnectResponse(message);
        } else {
            connectClient.onHandshakeFailure();
        }
    }

    @Override
    public void onFailure(Message2 message, CometException exception) {
        if (!connectClient.isRunning()) {
            CometLog.info(TAG, "comet client is INACTIVE, skip handling failure to send handshake message");
            connectClient.setState(CometConnection.ConnectionState.UNCONNECTED);

            return;
        }

        connectClient.onHandshakeFailure();
    }
}
