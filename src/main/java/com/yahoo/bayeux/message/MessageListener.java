/*
 * Callback for each received message and each failed one from BayeuxClient.
 */
package com.yahoo.bayeux.message;

import com.yahoo.comet.client.request.CometException;

public interface MessageListener {

    void onMessage(Message2 message);

	void onFailure(Message2 message, CometException exception);

}
