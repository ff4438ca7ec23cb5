/*
 * Posts Bayeux messages as a JSON array over HTTP, each request on a newly started thread. Two
 * flags allow at most one /meta/connect and at most one other request in flight: a handshake or a
 * batch claims sendBusy, and other batch messages wait in pendingMessages. When a request ends,
 * processResponse or handleFailure first calls unlock, which frees the matching flag and, for
 * sendBusy, at once starts the next waiting batch. Parsed replies reach listeners through
 * deliverMessages, and errors reach them through notifyFailure with the request's messages.
 */
package com.yahoo.bayeux.transport;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.bayeux.message.Message2;
import com.yahoo.push.net.UrlConnectionFactory;

public class HttpTransport extends ClientTransport {

    private static final String LOG_TAG = HttpTransport.class.getName();

    /**
     * Each accepted send and each flush starts one of these threads, which performs one POST for
     * its list.
     */
    private class SendThread extends Thread {
        private final List<Message2> messages;

        SendThread(List<Message2> messages) {
            this.messages = messages;
        }

        @Override
        public void run() {
            postMessages(messages);
        }

    };

    /**
     * setHeaders replaces the whole map; a request uses whichever map is current when it copies
     * headers onto the connection.
     */
    private ConcurrentMap<String, String> headers = new ConcurrentHashMap<String, String>();

    private final List<Message2> pendingMessages = Collections
            .synchronizedList(new ArrayList<Message2>());
    /**
     * Set while a handshake or a batch is in flight; both share it, so they never overlap.
     */
    private final AtomicBoolean sendBusy = new AtomicBoolean(false);
    /**
     * Set while a /meta/connect is in flight. It is separate from sendBusy, so batches still go
     * out while a connect waits on the server.
     */
    private final AtomicBoolean connectBusy = new AtomicBoolean(false);

    private UrlConnectionFactory connectionFactory;

    public HttpTransport(String url) {
        super(url);
    }

    public void setHeaders(ConcurrentMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void send(Message2 message) {
        String channelName = message.getChannel();
        // Any channel other than handshake or connect throws AssertionError.
        if (!"/meta/connect".equals(channelName)
                && !"/meta/handshake".equals(channelName)) {
            throw new AssertionError(
                    "Channel should either /meta/handshake or /meta/connect");
        }

        List<Message2> messageToSend = Collections
                .synchronizedList(Collections.singletonList(message));

        if ("/meta/connect".equals(channelName)) {
            // A connect arriving while one is in flight is dropped with only a log line, and
            // listeners get no callback for it.
            if (connectBusy.compareAndSet(false, true)) {
                CometLog.verbose(LOG_TAG, "Sending connect message asynchronously ...");
                (new SendThread(messageToSend)).start();
            } else {
                CometLog.debug(LOG_TAG, "There is already one connecting message ongoing");
            }
        } else {
            // A handshake while sendBusy is held fails at once through notifyFailure instead of
            // waiting in the queue.
            if (sendBusy.compareAndSet(false, true)) {
                CometLog.verbose(LOG_TAG, "Sending handshake message asynchronously ...");
                (new SendThread(messageToSend)).start();
            } else {
            	notifyFailure(new CometException("http client busy"), messageToSend);
                CometLog.debug(LOG_TAG, "c2s HTTP client is busy");
            }
        }
    }

    @Override
    public void sendBatch(List<Message2> messages) {
        // The mirror of send's check: handshake or connect inside a batch throws AssertionError
        // before anything is queued.
        for (int i = 0; i < messages.size(); i++) {
            String channelName = messages.get(i).getChannel();
            if ("/meta/connect".equals(channelName)
                    || "/meta/handshake".equals(channelName)) {
                throw new AssertionError(
                        "Channel should not be neither/meta/handshake nor /meta/connect");
            }
        }

        CometLog.verbose(LOG_TAG, "Add batch of messages to mC2SBatchMessagesToSend, waiting for sending ...");

        // Messages join the shared queue first, so those arriving while sendBusy is held go out
        // with the flush that unlock runs.
        synchronized (pendingMessages) {
            pendingMessages.addAll(messages);
        }
        flushPending();
    }

    /**
     * Claims sendBusy before looking at the queue and releases it if the queue is empty.
     * Everything waiting at that moment goes into one POST; three single-message batches queued
     * during a running request become one three-message POST.
     */
    private void flushPending() {
        if (sendBusy.compareAndSet(false, true)) {
            if (pendingMessages.isEmpty()) {
                sendBusy.set(false);
            } else {
                List<Message2> batches = null;
                synchronized (pendingMessages) {
                    batches = new ArrayList<Message2>(pendingMessages);
                    pendingMessages.clear();
                }
                (new SendThread(batches)).start();
                CometLog.verbose(LOG_TAG, "flush message mC2SBatchMessagesToSend ...");
            }
        } else {
            CometLog.debug(LOG_TAG, "c2s HTTP client is busy");
        }
    }

    private void postMessages(List<Message2> messages) {
        HttpURLConnection connection = null;
        try {
            // The factory is created on the first request, from url, and reused afterwards.
            if (connectionFactory == null) {
                synchronized (this) {
                    if (connectionFactory == null) {
                        connectionFactory = new UrlConnectionFactory(url);
                    }
                }
            }
			connection = connectionFactory.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");

            // Asks for gzip; wrapStream decompresses when the reply is marked gzip.
            connection.setRequestProperty("Accept-Encoding", "gzip");

            // Add headers
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }

            // Set connection timeout to 5 mins
            final int TIMEOUT = 300000;
            connection.setConnectTimeout(TIMEOUT);
            String body = buildBody(messages);
            if (!TextUtils.isEmpty(body)) {
                Map<String, List<String>> headers = connection
                        .getRequestProperties();
                CometLog.debug(LOG_TAG, "Request URL: " + url);
                CometLog.debug(LOG_TAG, "Request headers:");
                for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                    String key = e.getKey();
                    // Credentials are not written to the log.
                    boolean hidden = "Authorization".equalsIgnoreCase(key)
                            || "cookie".equalsIgnoreCase(key);
                    CometLog.debug(LOG_TAG, key + ": " + (hidden ? "[hidden]" : e.getValue()));
                }
                CometLog.debug(LOG_TAG, "Request body: ");
                CometLog.debug(LOG_TAG, body);

                OutputStream outputStream = new BufferedOutputStream(
                        connection.getOutputStream());
                outputStream.write(body.getBytes());
                outputStream.flush();
                outputStream.close();
                int statusCode = connection.getResponseCode();
                // Only status 200 counts as success, and even a 200 with an empty body is reported
                // as a failure.
                if (statusCode == 200) {
                    String response = readBody(wrapStream(connection,
                            connection.getInputStream()));
                    if (!TextUtils.isEmpty(response)) {
                        processResponse(response, messages);
                    } else {
                        handleFailure(new CometException("Empty response"), messages);
                    }
                } else {
    				CometLog.error(LOG_TAG, "HTTP status: " + statusCode);
                    // Any error body is appended to the failure text passed to listeners.
                    String err = readBody(wrapStream(connection,
                            connection.getErrorStream()));
                    if (!TextUtils.isEmpty(err)) {
                    	handleFailure(new CometException("HTTP not 200 OK: " + err), messages);
                    } else {
                    	handleFailure(new CometException("HTTP not 200 OK"), messages);
                    }
                }
            } else {
				handleFailure(new CometException("Failed to generate post body"), messages);
            }
        } catch (MalformedURLException e) {
			CometLog.error(LOG_TAG, "Malformed URL: " + url);
			handleFailure(new CometException("Malformed URL: " + url, e), messages);
        } catch (SocketTimeoutException e) {
			CometLog.error(LOG_TAG, "HTTP timeout: " + e.getMessage());
			handleFailure(new CometException("HTTP timeout", e), messages);
        } catch (IOException e) {
			CometLog.error(LOG_TAG, "HTTP error: " + e.getMessage());
			handleFailure(new CometException("HTTP connection error", e), messages);
        } finally {
        	if (connection != null) {
        		// The connection is released after every attempt, whether it succeeded or failed.
        		connection.disconnect();
        	}
        }
    }

    /**
     * Content-Encoding must equal "gzip" exactly; any other value, including none, gets a plain
     * buffered stream.
     */
    private InputStream wrapStream(HttpURLConnection connection,
            InputStream stream) throws IOException {
        String contentEncoding = connection.getHeaderField("Content-Encoding");
        boolean isGzip = contentEncoding != null
                && contentEncoding.equals("gzip");
        if (isGzip) {
            return new GZIPInputStream(stream);
        } else {
            return new BufferedInputStream(stream);
        }
    }

    private void unlock(List<Message2> messages) {
        // A list holding exactly one /meta/connect frees connectBusy; anything else, including a
        // single handshake, frees sendBusy. Lists are never empty here because send passes one
        // message and flushPending only starts non-empty batches.
        boolean isConnect = (messages.size() > 1) ? false : "/meta/connect"
                .equals(messages.get(0).getChannel());
        if (isConnect) {
            CometLog.verbose(LOG_TAG, "unlock s2c client");
            connectBusy.set(false);
        } else {
            sendBusy.set(false);
            CometLog.verbose(LOG_TAG, "unlock c2s client");
            // Starts the next queued batch, if any, on a new thread.
            flushPending();
        }
    }

    /**
     * Each message's JSONObject goes into the array in list order.
     */
    private String buildBody(List<Message2> messages) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < messages.size(); i++) {
            array.put(messages.get(i).getJson());
        }
        return array.toString();
    }

    /**
     * Reads in 1024-byte chunks to end of stream and decodes with the platform default charset. On
     * an I/O error the bytes read so far are returned.
     */
    private String readBody(InputStream inputStream) {
        String body = "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            body = new String(bytes.toByteArray());
            CometLog.debug(LOG_TAG, "Response body: ");
            CometLog.debug(LOG_TAG, body);
            inputStream.close();
        } catch (IOException e) {
            body = new String(bytes.toByteArray());
            CometLog.error(LOG_TAG, "Error happened reading response: "
                    + e.getMessage());
        }
        return body;
    }

    private void processResponse(String response, List<Message2> messages) {
        // Unlocked before parsing, so the next request can start while listeners still handle this
        // reply.
        unlock(messages);
        List<Message2> res = new ArrayList<Message2>();
        try {
            // The body must be a JSON array of objects; trim tolerates whitespace around it.
            JSONArray array = new JSONArray(response.trim());
            for (int i = 0; i < array.length(); i++) {
                res.add(new Message2(array.getJSONObject(i)));
            }
            deliverMessages(res);
        } catch (JSONException e) {
            CometLog.error(LOG_TAG, "JSON parse error: " + e.getMessage()
                    + " response: " + response);
            // Calls notifyFailure directly instead of handleFailure because the flag was already
            // released above.
            notifyFailure(new CometException("JSON parse error:" + response, e),
            		messages);
        }
    }

    private void handleFailure(CometException exception,
            List<Message2> messages) {
        unlock(messages);
        notifyFailure(exception, messages);
    }

}
