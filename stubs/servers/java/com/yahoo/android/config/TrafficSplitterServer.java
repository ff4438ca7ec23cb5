package com.yahoo.android.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local stand-in for the traffic-splitter server (remote config and experiments) that
 * RemoteConfigFetcher POSTs its request to (the URL is the string resource
 * traffic_splitter_url_*). It keeps a config document per namespace and the variants of each
 * experiment, as set by putFeature/putExperiment, and answers each request with them: every
 * experiment gets a variant assigned from the request's device id (or app id), and
 * responseType "assigned" sends only that variant, "all" sends every variant. The change index
 * counts the changes made so far.
 * <p>
 * Run: {@code TrafficSplitterServer.start(18650)} (the port in res/values/config_strings.xml).
 */
public class TrafficSplitterServer {
    public static final int PORT = 18650;

    private final HttpServer server;
    private final Map<String, JSONObject> features = new LinkedHashMap<>();
    private final Map<String, JSONObject> experiments = new LinkedHashMap<>();
    private int changeIndex;

    private TrafficSplitterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", this::handle);
        server.start();
    }

    public static TrafficSplitterServer start(int port) throws IOException {
        return new TrafficSplitterServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the config document of a namespace, e.g. {"color": "red", "max": 3}. */
    public synchronized void putFeature(String namespace, JSONObject config) {
        features.put(namespace, config);
        changeIndex++;
    }

    /** Sets an experiment's variants: {variant: {namespace: {key: value}}}. */
    public synchronized void putExperiment(String name, JSONObject variants) {
        experiments.put(name, variants);
        changeIndex++;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new JSONException("POST expected");
            }
            body = answer(new JSONObject(read(exchange.getRequestBody()))).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String bucketKey = request.optString("di", request.getString("appId"));
        boolean all = "all".equals(request.optString("responseType"));

        JSONObject assigned = new JSONObject();
        for (Map.Entry<String, JSONObject> experiment : experiments.entrySet()) {
            List<String> names = new ArrayList<>();
            for (Iterator<String> it = experiment.getValue().keys(); it.hasNext(); ) {
                names.add(it.next());
            }
            if (names.isEmpty()) {
                continue;
            }
            Collections.sort(names);
            String variant = names.get(
                    Math.floorMod((bucketKey + ":" + experiment.getKey()).hashCode(), names.size()));
            JSONObject variants = all ? experiment.getValue()
                    : new JSONObject().put(variant, experiment.getValue().get(variant));
            assigned.put(experiment.getKey(), new JSONObject().put("assigned", variant).put("variants", variants));
        }

        return new JSONObject()
                .put("changeIndex", String.valueOf(changeIndex))
                .put("experiments", assigned)
                .put("feature", new JSONObject(features));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
