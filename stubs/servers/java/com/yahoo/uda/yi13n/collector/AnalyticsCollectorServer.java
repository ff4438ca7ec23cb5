package com.yahoo.uda.yi13n.collector;

import localtls.LocalTls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the analytics collector that Yi13nYqlSender posts its batches to
 * (POST /v1/public/yql). It decodes each batch as the sender encodes it (a form field holding
 * "INSERT INTO data.track2 (trackdata) VALUES ('...')", the value gzipped and Base64-encoded
 * when the URL says yhlCompressed=true) and keeps the batch's JSON with its cookie header.
 *
 * It reads HTTP/1.1 itself, one request per connection, because the sender sends a header with
 * an empty name, which the JDK's HttpServer refuses.
 *
 * The sender finds it through the system property yi13n.yql_url (http://127.0.0.1:PORT).
 *
 * Started with {@link #direct}, it takes direct events instead (Yi13nYqlSender.logDirect: a GET
 * over HTTPS of "/?" and the event's fields, to the host:port a caller such as the video SDK's
 * log_video_direct_url names) and keeps the request of each.
 *
 * Run alone: java ... AnalyticsCollectorServer [port] prints that URL.
 */
public class AnalyticsCollectorServer {

    /** One batch as received. */
    public static final class Batch {
        public final String json;
        public final String cookies;

        Batch(String json, String cookies) {
            this.json = json;
            this.cookies = cookies;
        }
    }

    private final ServerSocket socket;
    private final List<Batch> batches = new ArrayList<>();
    private final List<String> directEvents = new ArrayList<>();

    public AnalyticsCollectorServer(int port) throws IOException {
        this(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    private AnalyticsCollectorServer(ServerSocket socket) {
        this.socket = socket;
    }

    /**
     * Starts one that takes direct events over TLS, with a certificate for 127.0.0.1 kept in dir,
     * and makes this JVM trust it (call it before the app starts).
     */
    public static AnalyticsCollectorServer direct(int port, File dir) throws IOException, GeneralSecurityException {
        SSLContext tls = LocalTls.serverContext(dir, "127.0.0.1", "ip:127.0.0.1");
        LocalTls.trustInThisJvm(dir, "127.0.0.1");
        return new AnalyticsCollectorServer(tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress())).start();
    }

    public AnalyticsCollectorServer start() {
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket connection = socket.accept()) {
                    handle(connection.getInputStream(), connection.getOutputStream());
                } catch (IOException e) {
                    // closed by stop(), or a client that went away
                }
            }
        }, "analytics-collector");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The base URL to give the sender: http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** What a direct event's sender is given as its host: 127.0.0.1:PORT */
    public String authority() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** The direct events received, each as its request ("/?" and the event's fields), in order. */
    public synchronized List<String> directEvents() {
        return new ArrayList<>(directEvents);
    }

    public synchronized List<Batch> batches() {
        return new ArrayList<>(batches);
    }

    /** Waits until at least count batches have arrived or the timeout passes; returns them. */
    public synchronized List<Batch> awaitBatches(int count, long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (batches.size() < count) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                break;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return new ArrayList<>(batches);
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        String cookies = null;
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            String name = colon < 0 ? header : header.substring(0, colon).trim().toLowerCase(Locale.US);
            String value = colon < 0 ? "" : header.substring(colon + 1).trim();
            if (name.equals("content-length")) {
                length = Integer.parseInt(value);
            } else if (name.equals("cookie")) {
                cookies = value;
            }
        }
        byte[] body = in.readNBytes(length);
        if (requestLine.length >= 2 && requestLine[0].equals("GET")) {
            // a direct event: kept as its request, answered with an empty 200
            synchronized (this) {
                directEvents.add(requestLine[1]);
            }
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }

        int status;
        String answer;
        try {
            if (requestLine.length < 2 || !requestLine[0].equals("POST") || !requestLine[1].startsWith("/v1/public/yql")) {
                throw new IllegalArgumentException("batches are posted to /v1/public/yql");
            }
            String json = decodeBatch(new String(body, StandardCharsets.UTF_8), requestLine[1].contains("yhlCompressed=true"));
            int kept;
            synchronized (this) {
                batches.add(new Batch(json, cookies));
                kept = batches.size();
                notifyAll();
            }
            status = 200;
            answer = "{\"query\":{\"count\":" + kept + ",\"results\":null}}";
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":{\"description\":\"" + String.valueOf(e.getMessage()).replace('"', '\'') + "\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\n"
                + "Content-Type: application/json\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** The batch JSON from the form body "name=urlencoded(INSERT ... VALUES ('data'))". */
    static String decodeBatch(String body, boolean compressed) {
        int eq = body.indexOf('=');
        String statement = URLDecoder.decode(eq >= 0 ? body.substring(eq + 1) : body, StandardCharsets.UTF_8);
        int start = statement.indexOf("VALUES ('");
        int end = statement.lastIndexOf("')");
        if (start < 0 || end < start) {
            throw new IllegalArgumentException("no VALUES ('...') in the statement");
        }
        String data = statement.substring(start + "VALUES ('".length(), end);
        if (!compressed) {
            return data;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("batch is not gzip: " + e.getMessage());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        AnalyticsCollectorServer collector = new AnalyticsCollectorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(collector.url());
        // the acceptor is a daemon thread: keep this process up until it is stopped
        Thread.currentThread().join();
    }
}
