/*
 * Checked exception for failures while building a message's JSON, keeping the cause.
 */
package com.yahoo.bayeux.message;

import com.yahoo.comet.client.request.CometException;

@SuppressWarnings("serial")
public class MessageException extends CometException {

	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}

}
