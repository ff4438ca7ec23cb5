package com.yahoo.pineapple.app.friends;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Test client of the local Parse stand-in (stubs/parse, running before the tests): makes the users
 * a test needs and reads back what the app wrote, through the REST API, as the users themselves
 * (or as the server's operator, with the master key).
 * The server is the one the app uses: the setting pineapple.parse_server_url, else 127.0.0.1:1337.
 */
public final class LocalParse {
    public static final String URL = System.getProperty("pineapple.parse_server_url", "http://127.0.0.1:1337/parse/");

    /** A user made for one test: unique names, so tests can share the server. */
    public static final class TestUser {
        public final String id;
        public final String username;
        public final String sessionToken;

        TestUser(String id, String username, String sessionToken) {
            this.id = id;
            this.username = username;
            this.sessionToken = sessionToken;
        }

        public JSONObject pointer() throws Exception {
            return new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", id);
        }
    }

    private LocalParse() {
    }

    /** Signs up a user named prefix plus a unique suffix, with a display name as the app keeps it. */
    public static TestUser signUp(String prefix) throws Exception {
        String username = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        JSONObject reply = request("POST", "users", null, new JSONObject()
                .put("username", username).put("password", "pw-" + username).put("displayName", username));
        return new TestUser(reply.getString("objectId"), username, reply.getString("sessionToken"));
    }

    /** Calls a cloud function as the user; returns its result. */
    public static Object call(TestUser user, String function, JSONObject params) throws Exception {
        return request("POST", "functions/" + function, user, params).opt("result");
    }

    /** Finds objects of a class that the user may read, with a where clause. */
    public static JSONArray find(TestUser user, String className, JSONObject where) throws Exception {
        return request("GET", "classes/" + className + "?where="
                + URLEncoder.encode(where.toString(), "UTF-8"), user, null).getJSONArray("results");
    }

    /** Makes an object of a class as the user. */
    public static JSONObject create(TestUser user, String className, JSONObject fields) throws Exception {
        return request("POST", "classes/" + className, user, fields);
    }

    /** Changes fields of an object as the user. */
    public static void update(TestUser user, String className, String objectId, JSONObject fields) throws Exception {
        request("PUT", "classes/" + className + "/" + objectId, user, fields);
    }

    /** Makes a friend request from one user to another; accepted by the recipient when asked. */
    public static JSONObject friendRequest(TestUser sender, TestUser recipient, boolean accepted) throws Exception {
        JSONObject request = create(sender, "FriendRequest", new JSONObject()
                .put("sender", sender.pointer()).put("recipient", recipient.pointer()).put("state", 1));
        if (accepted) {
            update(recipient, "FriendRequest", request.getString("objectId"), new JSONObject().put("state", 2));
        }
        return request;
    }

    /** The friend requests between two users that the first may read. */
    public static JSONArray requestsBetween(TestUser reader, TestUser other) throws Exception {
        return find(reader, "FriendRequest", new JSONObject().put("$or", new JSONArray()
                .put(new JSONObject().put("sender", reader.pointer()).put("recipient", other.pointer()))
                .put(new JSONObject().put("sender", other.pointer()).put("recipient", reader.pointer()))));
    }

    /** Reads a user as another user. */
    public static JSONObject user(TestUser reader, String id) throws Exception {
        return request("GET", "users/" + id, reader, null);
    }

    /** A REST request to the Parse stand-in as its operator (the master key); returns the reply. */
    public static JSONObject master(String method, String path, JSONObject body) throws Exception {
        return send(method, path, new String[] {"X-Parse-Master-Key",
                System.getProperty("pineapple.parse_master_key", "local-master-key")}, body);
    }

    /** Uploads a file as the user; returns the file's name and url. */
    public static JSONObject upload(TestUser user, String name, String contentType, byte[] data) throws Exception {
        return send("POST", "files/" + name, asUser(user), contentType, data);
    }

    private static JSONObject request(String method, String path, TestUser user, JSONObject body) throws Exception {
        return send(method, path, asUser(user), body);
    }

    /** The headers of a request as the user (null: nobody signed in): the client key, the user's session. */
    private static String[] asUser(TestUser user) {
        String clientKey = System.getProperty("pineapple.parse_client_key", "local-client-key");
        return user == null ? new String[] {"X-Parse-Client-Key", clientKey}
                : new String[] {"X-Parse-Client-Key", clientKey, "X-Parse-Session-Token", user.sessionToken};
    }

    private static JSONObject send(String method, String path, String[] headers, JSONObject body) throws Exception {
        return send(method, path, headers, "application/json",
                body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A REST request with the app id and the headers (name, value, ...); any answer but 2xx fails. */
    private static JSONObject send(String method, String path, String[] headers, String contentType, byte[] body)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", System.getProperty("pineapple.parse_app_id", "local-app"));
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        if (status >= 300) {
            throw new IOException(method + " " + path + ": " + status + " " + text);
        }
        return new JSONObject(text);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
