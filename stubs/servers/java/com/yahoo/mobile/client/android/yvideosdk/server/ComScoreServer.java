/*
 * Stand-in for the ComScore beacon collector that the video SDK's ComScore class sends its
 * playback beacons to (a GET of its "comscore_url_logger" setting with the beacon in the query).
 * It keeps the query parameters of each beacon received.
 *
 * Run alone: java ...ComScoreServer [port]  (prints the URL to set as comscore_url_logger).
 */
package com.yahoo.mobile.client.android.yvideosdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComScoreServer {

    private final HttpServer server;
    private final List<Map<String, String>> beacons = new CopyOnWriteArrayList<>();

    private ComScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/p2", this::handle);
        server.start();
    }

    /** Starts on the port (0: any free port). */
    public static ComScoreServer start(int port) throws IOException {
        return new ComScoreServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of the SDK's "comscore_url_logger" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/p2";
    }

    /** The beacons received, each as its query parameters. */
    public List<Map<String, String>> beacons() {
        return beacons;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                parameters.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        beacons.add(parameters);
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }
}
