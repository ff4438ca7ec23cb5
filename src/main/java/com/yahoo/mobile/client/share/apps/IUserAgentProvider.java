package com.yahoo.mobile.client.share.apps;

/**
 * Gives the User-Agent string that identifies this application and device.
 */
public interface IUserAgentProvider {

    String getUserAgent();
}
