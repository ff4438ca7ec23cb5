/*
 * Wraps a Bayeux protocol message in a JSONObject and builds outgoing messages through
 * createMessage. Each new message gets a process-wide sequential id, its channel, an optional
 * client id and fields specific to its channel. A shared table of default ext objects, keyed by
 * channel and built on first use, supplies the ext block for /meta/subscribe and
 * /meta/unsubscribe, and a device id is then added to that block. The device id is derived once
 * from the hardware serial and ANDROID_ID, hashed with SHA-1 and cached in shared preferences.
 * Accessors read with the opt methods, so a missing field yields an empty string, null or false
 * rather than an exception.
 */
package com.yahoo.bayeux.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.comet.client.CometClient;
import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.channel.Channel;

public class Message2 {

    /**
     * Ids start at 0 and rise by one for each created message, across all threads. Past
     * Integer.MAX_VALUE the increment wraps to negative values.
     */
    private static final AtomicInteger messageIdCounter = new AtomicInteger(0);

    /**
     * Maps a channel name to its default ext object and is built once by initDefaultExt. It is
     * volatile so the double-checked lock in createMessage sees a fully built map.
     */
    private static volatile JSONObject defaultExt = null;

    /**
     * Getters and setters read and write this object directly, and getJson returns the same
     * instance, so a caller's changes to it show up here.
     */
    private final JSONObject json;

    public Message2(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
    
    /**
     * clientId may be null, in which case the field is left out and BayeuxClient.send will queue
     * the message. Example: if it is the first message created, channel "/meta/connect" with
     * clientId "abc" gives id "0", that channel, clientId "abc" and connectionType "long-polling".
     */
    public static Message2 createMessage(String channel, String clientId)
            throws MessageException {
        try {
            if (defaultExt == null) {
                // Double check locking for performance.
                synchronized (Message2.class) {
                    // Load the default extension field.
                	// Currently it's static, and does not contain device id.
                    if (defaultExt == null) {
                        initDefaultExt();
                    }
                }
            }
            
            JSONObject json = new JSONObject();
            // Assign an unique message Id.
            json.put("id", Integer.toString(messageIdCounter.getAndIncrement()));
            json.put("channel", channel);
            // Add the default  extension data if needed.
            JSONObject ext = defaultExt.optJSONObject(channel);
            if (ext != null) {
                json.put(
                        "ext",
                        new JSONObject(ext.toString()));
            }
            // The client Id.
            if (clientId != null) {
                json.put("clientId", clientId);
            }

            // Subscribe and unsubscribe can call put on ext without a null check because
            // initDefaultExt registers both channels, so ext was copied in above. Channels other
            // than the four named ones get no extra fields.
            if (channel.equals("/meta/handshake")) {
                // Add the protocol version supported by the client (Bayeux
                // version).
                json.put("version", "1.2");
                // Add the supported connection types.
                json.put(
                        "supportedConnectionTypes",
                        new JSONArray("[\"long-polling\"]"));
            } else if (channel.equals("/meta/connect")) {
                // Inform the server that we will use the "long-polling"
                // transport.
                json.put("connectionType", "long-polling");
            } else if (channel.equals("/meta/subscribe")
                    || channel.equals("/meta/unsubscribe")) {
                // For "/meta/subscribe" and "/meta/unsubscribe", we add the
                // device id.
                json.optJSONObject("ext").put("Comet-device-id",
                        getDeviceId());
            }
            return new Message2(json);
        } catch (JSONException e) {
        	// A JSONException from put or from parsing the copied ext or the literal array is
        	// rethrown wrapped, so callers only handle MessageException.
        	throw new MessageException("JSON erorr happened", e);
        }
    }

    // Get basic message fields.

    public String getChannel() {
        return json.optString("channel");
    }

    public String getSubscription() {
        return json.optString("subscription");
    }

    public void setSubscription(final String subscription) {
        try {
            json.put("subscription", subscription);
        } catch (JSONException e) {
            // The error is only logged; the message keeps its previous value and the caller is not
            // told.
            CometLog.error(LOG_TAG, "Set subscription field failed: "
                    + e.getMessage() + ". value:" + subscription);
        }
    }

    public String getClientId() {
        return json.optString("clientId");
    }

    public void setClientId(final String clientId) {
        try {
            json.put("clientId", clientId);
        } catch (JSONException e) {
            CometLog.error(LOG_TAG, "Set ClientId failed: " + e.getMessage()
                    + ". clientId:" + clientId);
        }
    }

    public void setCatchup(final JSONArray catchup) {
        try {
            // BayeuxClient.sendMessage sets this on connect messages to report the ids received
            // since the last connect.
            json.put("catchup", catchup);
        } catch (JSONException e) {
            CometLog.error(LOG_TAG, "Set catchup field failed: " + e.getMessage());
        }
    }

    public JSONObject getAdvice() {
        return json.optJSONObject("advice");
    }

    public JSONObject getExt() {
        return json.optJSONObject("ext");
    }

    public JSONObject getData() {
        return json.optJSONObject("data");
    }

    public String getError() {
        return json.optString("error");
    }

    public String getId() {
        return json.optString("id");
    }

    public boolean isSuccessful() {
        // optBoolean gives false when the field is absent or not a boolean, so a reply with no
        // successful field counts as failed.
        return json.optBoolean("successful");
    }

    public boolean isMetaChannel() {
        String channelName = json.optString("channel");
        // optString returns an empty string, not null, for a missing channel, so the isEmpty check
        // is what stops a Channel from being built for a message without one.
        return channelName != null && !channelName.isEmpty()
                && new Channel(channelName).isMeta();
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static final String LOG_TAG = Message2.class.getSimpleName();

    /**
     * Both channels share one ext object, which works only because createMessage copies it before
     * adding the device id. JSONObject.NULL keeps the auth key present with a JSON null value
     * instead of dropping it.
     */
    private static void initDefaultExt() throws JSONException {
        JSONObject ext = new JSONObject();
        // Use the same extension for "/meta/subscribe"
        // and "/meta/unsubscribe".
        JSONObject object = new JSONObject();
        // Currently the version is "1.1"
        object.put("Comet-api-version", "1.1");
        // Auth info is left empty.
        object.put("Comet-subscriber-auth-info", JSONObject.NULL);
        ext.put("/meta/subscribe", object);
        ext.put("/meta/unsubscribe", object);
        // Assigned only after the map is filled, so threads reading the volatile field never see a
        // half-built map.
        defaultExt = ext;
    }

    /**
     * Synchronized so concurrent subscribes compute and cache the id once. A stored value of
     * another type raises ClassCastException, which is logged and treated like a missing value.
     */
    private static synchronized String getDeviceId() {
        Context context = CometClient.getAppContext();

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "membership_nsdk_device_id", Context.MODE_PRIVATE);
        String deviceId = "";
        try {
            deviceId = sharedPreferences.getString("device_id", "");
        } catch (ClassCastException exception) {
            CometLog.error(LOG_TAG, Log.getStackTraceString(exception));
        }
        if (TextUtils.isEmpty(deviceId)) {
            StringBuilder deviceIdBuilder = new StringBuilder();
            String serial;
            // The serial is used only from API level 9 and only when it is neither empty nor
            // "unknown"; otherwise the hash input is ANDROID_ID alone.
            if (Build.VERSION.SDK_INT < 9)
                // before Android 2.3
                serial = null;
            else if (TextUtils.isEmpty(Build.SERIAL)
                    || Build.SERIAL.equals("unknown"))
                // after Android 2.3
                serial = null;
            else
                serial = Build.SERIAL;
            CometLog.debug(LOG_TAG, "Serial is " + serial);
            if (serial != null)
                deviceIdBuilder.append(serial);
            String android_id = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            CometLog.debug(LOG_TAG, "Android id is " + android_id);
            // StringBuilder.append writes the text "null" when ANDROID_ID is null.
            deviceIdBuilder.append(android_id);
            // The hash is stored with apply, which updates the in-memory preferences at once, so
            // later calls in this process take the cached branch.
            deviceId = sha1Hex(deviceIdBuilder.toString());
            // Cache deviceId to shared preferences.
            sharedPreferences.edit().putString("device_id", deviceId).apply();
            CometLog.debug(LOG_TAG, "setDeviceId: " + deviceId);
        }
        return deviceId;
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as 40 lowercase hex characters; %02x prints two digits
     * per byte, so a byte of -1 prints as ff. If the digest or the encoding is unavailable, the
     * input is returned unhashed.
     */
    private static String sha1Hex(String input) {

        MessageDigest crypt;
        try {
            crypt = MessageDigest.getInstance("SHA-1");
            crypt.update(input.getBytes("UTF-8"));
        } catch (Exception e) {
            CometLog.warn(LOG_TAG, e.getMessage());
            return input;
        }
        byte[] digest = crypt.digest();

        Formatter formatter = new Formatter();
        for (byte b : digest) {
            formatter.format("%02x", b);
        }
        String sha1 = formatter.toString();
        formatter.close();
        return sha1;
    }

}
