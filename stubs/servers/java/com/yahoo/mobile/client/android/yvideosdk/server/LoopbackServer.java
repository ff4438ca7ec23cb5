/*
 * What the video SDK's HTTP stand-ins (AdServer, VideoApiServer) share: a JDK HttpServer on this
 * machine's loopback address that keeps the path and query of every request it receives, in
 * order, before the stand-in answers it; and the way an answer is sent.
 */
package com.yahoo.mobile.client.android.yvideosdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LoopbackServer {

    /** Made on the port (0: any free port); the stand-in starts it once it is set up. */
    protected final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    protected LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
            handle(exchange);
        });
    }

    /** Answers a request. */
    protected abstract void handle(HttpExchange exchange) throws IOException;

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Paths (with query) of the requests received, in order. */
    public List<String> requests() {
        return requests;
    }

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
