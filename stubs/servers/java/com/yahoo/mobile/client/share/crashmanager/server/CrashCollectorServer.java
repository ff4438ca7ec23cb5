/*
 * Stand-in for the crash collector that YCrashReportSender posts to (the crashes and exceptions
 * endpoints, "<base>api/v1/crash/<appId>" and "<base>api/v1/hx/<appId>"). It parses each
 * multipart/form-data report (meta_hmac, meta, raw.gz, log.gz), checks the meta's checksums of
 * the raw and log parts, and keeps each accepted report in memory.
 *
 * Run alone: java ...CrashCollectorServer [port]  (prints the base URL to point
 * YCrashManagerConfig.setCrashesBaseURL / setExceptionsBaseURL at).
 */
package com.yahoo.mobile.client.share.crashmanager.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class CrashCollectorServer {

    private static final Pattern REPORT_PATH = Pattern.compile("^/api/v1/(crash|hx)/([^/]+)$");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** One part of a received report. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One received report: its kind ("crash" or "hx"), app id and parts by name. */
    public static final class Report {
        public final String kind;
        public final String appId;
        public final String userAgent;
        public final Map<String, Part> parts;

        Report(String kind, String appId, String userAgent, Map<String, Part> parts) {
            this.kind = kind;
            this.appId = appId;
            this.userAgent = userAgent;
            this.parts = parts;
        }

        /** The part's content as text, decompressed when it was sent as a .gz file; null if absent. */
        public String text(String name) throws IOException {
            final Part part = parts.get(name);
            if (part == null) {
                return null;
            }
            byte[] data = part.data;
            if (part.filename != null && part.filename.endsWith(".gz")) {
                data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer mServer;
    private final List<Report> mReports = new ArrayList<>();

    public CrashCollectorServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL of the collector, ending with '/'. */
    public String baseUrl() {
        final InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(mReports);
    }

    /** Waits until at least count reports have been received; returns them, or null on timeout. */
    public synchronized List<Report> awaitReports(int count, long timeout, TimeUnit unit)
            throws InterruptedException {
        final long end = System.nanoTime() + unit.toNanos(timeout);
        while (mReports.size() < count) {
            final long left = end - System.nanoTime();
            if (left <= 0) {
                return null;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return new ArrayList<>(mReports);
    }

    private void answer(HttpExchange exchange) throws IOException {
        final Matcher path = REPORT_PATH.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            respond(exchange, 404, "{\"error\":\"no such endpoint\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            respond(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final Matcher boundary = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (boundary == null || !contentType.startsWith("multipart/form-data") || !boundary.find()) {
            respond(exchange, 415, "{\"error\":\"multipart/form-data expected\"}");
            return;
        }
        final Map<String, Part> parts =
                parseMultipart(readAll(exchange.getRequestBody()), boundary.group(1));
        final String error = check(parts);
        if (error != null) {
            respond(exchange, 400, "{\"error\":" + JSONObject.quote(error) + "}");
            return;
        }
        final Report report = new Report(path.group(1), path.group(2),
                exchange.getRequestHeaders().getFirst("User-Agent"), parts);
        synchronized (this) {
            mReports.add(report);
            notifyAll();
        }
        System.out.println("crash collector: " + report.kind + " report for " + report.appId
                + " (" + parts.keySet() + ")");
        respond(exchange, 200, "{\"status\":\"accepted\"}");
    }

    /** Returns what is wrong with the report, or null when it is complete and consistent. */
    private static String check(Map<String, Part> parts) {
        if (parts == null || !parts.containsKey("meta") || !parts.containsKey("meta_hmac")
                || !parts.containsKey("raw")) {
            return "meta_hmac, meta and raw parts are required";
        }
        try {
            final JSONObject meta =
                    new JSONObject(new String(parts.get("meta").data, StandardCharsets.UTF_8));
            if (!sha1Hex(parts.get("raw").data).equals(meta.optString("raw_checksum"))) {
                return "raw_checksum does not match";
            }
            final Part log = parts.get("log");
            if (log != null && !sha1Hex(log.data).equals(meta.optString("log_checksum"))) {
                return "log_checksum does not match";
            }
        } catch (JSONException e) {
            return "meta is not JSON";
        }
        return null;
    }

    /** Splits a multipart body on its boundary; returns null when the body is malformed. */
    static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        final byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        final byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        final byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        final Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            return null;
        }
        pos += delimiter.length;
        while (true) {
            if (pos + 2 > body.length) {
                return null;
            }
            if (body[pos] == '-' && body[pos + 1] == '-') {
                return parts;
            }
            final int headersStart = pos + 2; // after CRLF
            final int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                return null;
            }
            final int dataStart = headersEnd + headerEnd.length;
            final int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                return null;
            }
            String name = null;
            String filename = null;
            String type = null;
            final String headers = new String(body, headersStart, headersEnd - headersStart,
                    StandardCharsets.UTF_8);
            for (String header : headers.split("\r\n")) {
                final int colon = header.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                final String key = header.substring(0, colon).trim();
                final String value = header.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Disposition")) {
                    final Matcher n = PART_NAME.matcher(value);
                    final Matcher f = PART_FILENAME.matcher(value);
                    name = n.find() ? n.group(1) : null;
                    filename = f.find() ? f.group(1) : null;
                } else if (key.equalsIgnoreCase("Content-Type")) {
                    type = value;
                }
            }
            if (name == null) {
                return null;
            }
            final byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.put(name, new Part(filename, type, data));
            pos = dataEnd + nextDelimiter.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1Hex(byte[] data) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        final CrashCollectorServer server =
                new CrashCollectorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println(server.baseUrl());
    }
}
