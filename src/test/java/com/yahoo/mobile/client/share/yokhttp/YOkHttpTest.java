/*
 * Builds an OkHttp client through YOkHttp with a user-agent interceptor and a telemetry
 * interceptor, and sends one request to a local HttpServer that answers 503 the first time and 200
 * after that. Each attempt's User-Agent header is recorded, and the telemetry "network" events are
 * read back from Robolectric's log shadow. The test expects the retry to succeed, every attempt to
 * carry the agent, and one event per attempt with its status and retry count. tearDown stops the
 * server after each test.
 */
package com.yahoo.mobile.client.share.yokhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class YOkHttpTest {

    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void interceptorsSendTheUserAgentRetryAFailureAndRecordEachTiming() throws Exception {
        // Synchronized because the server's handler runs on its own threads while the test thread
        // reads the list.
        final List<String> userAgents = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 on loopback binds a free port, read back for the URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/ping", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
                // the first attempt fails, the retry succeeds
                byte[] body = "pong".getBytes("UTF-8");
                // The list size counts requests so far, so only the first gets 503.
                exchange.sendResponseHeaders(userAgents.size() == 1 ? 503 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        mServer.start();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ping";
        Application app = RuntimeEnvironment.getApplication();
        // Tracking is turned on so the telemetry interceptor's events are logged under
        // "Telemetry".
        TelemetryLog.getInstance().enableTracking(true, app);

        // From these arguments the agent starts "Pineapple/1.0.7 (Android; ": name, then the
        // version joined to the third number with a dot.
        OkHttpClient client = YOkHttp.create(Arrays.<Interceptor>asList(
                new UserAgentInterceptor("Pineapple", "1.0", 7),
                TelemetryLogInterceptor.create(app, TelemetryLog.getInstance(), 3)));
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();

        assertEquals(200, response.code());
        assertEquals("pong", response.body().string());
        // Two requests reached the server: the failed attempt and its retry.
        assertEquals(2, userAgents.size());
        for (String userAgent : userAgents) {
            assertTrue(userAgent, userAgent.startsWith("Pineapple/1.0.7 (Android; "));
        }
        List<JSONObject> events = telemetryEvents(2);
        // Events arrive in attempt order: the 503 has retries 0, and the retried 200 has retries
        // 1.
        assertEquals("503", events.get(0).getString("httpStatus"));
        assertEquals(0, events.get(0).getInt("retries"));
        assertEquals("200", events.get(1).getString("httpStatus"));
        assertEquals(1, events.get(1).getInt("retries"));
        assertEquals(url, events.get(1).getString("url"));
        assertTrue(events.get(1).getLong("durationMs") >= 0);
    }

    /** The network events that Telemetry recorded, waiting for TelemetryLog's executor. */
    private static List<JSONObject> telemetryEvents(int count) throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (int wait = 0; wait < 100 && events.size() < count; wait++) {
            Thread.sleep(50);
            events.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Telemetry")) {
                JSONObject event = new JSONObject(item.msg);
                if ("network".equals(event.getString("type"))) {
                    events.add(event);
                }
            }
        }
        assertEquals(count, events.size());
        return events;
    }
}
