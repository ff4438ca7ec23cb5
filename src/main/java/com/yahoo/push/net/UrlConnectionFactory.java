/*
 * Parses a URL string once in the constructor, throwing MalformedURLException on bad input. Each
 * openConnection() call opens a new connection to that URL, and the cast fails for a non-HTTP
 * scheme.
 */
package com.yahoo.push.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlConnectionFactory {
    private final URL url;

    public UrlConnectionFactory(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    public HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection)url.openConnection();
    }
}
