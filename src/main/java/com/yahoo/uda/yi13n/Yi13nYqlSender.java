/*
 * Builds one shared JSON payload of device, app and advertising attributes and uses it to send
 * analytics events over HTTP by two routes. The first route is sendAsync and sendToYql: they gzip
 * and Base64 a batch, wrap it in an INSERT query and POST it to the query endpoint. The second
 * route is logDirectWithRetry and logDirect: they send one event as a GET whose query parameters
 * are the payload fields plus the event's own parameters. Both routes run initDeviceInfo once per
 * process, then call addAdvertisingInfo before every send, and read and write the static payload
 * only under jsonLock. The tracker must be initialized before any send, and network work runs on
 * the instance's thread pool. The fetch methods derive or reuse a cached bcookie and hand it to a
 * callback or Handler.
 */
package com.yahoo.uda.yi13n;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yi13nYqlSender {
	/**
	 * Guards every read and write of the static payload, which putPayload, addAdvertisingInfo,
	 * initDeviceInfo and both send paths all touch.
	 */
	private static Object jsonLock = new Object();
	private static Object sendingLock = new Object();
	/**
	 * Set true by sendAsync before a task is queued and false when that task finishes or is
	 * rejected; readers go through isSending.
	 */
	protected static volatile boolean sending = false;
	/**
	 * Lowercase hex alphabet for sha1Hex; each 4-bit nibble 0..15 indexes one character.
	 */
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Sent as _batno with each batch; it starts at 1 and only a successful batch increments it, so
     * a retry of the same batch carries the same number.
     */
    private static AtomicInteger batchCounter = new AtomicInteger(1);

    /**
     * Created lazily by initPayload; volatile so the double-checked null test sees a fully built
     * object.
     */
    private static volatile JSONObject payload = null;
    /**
     * Built by initDeviceInfo and stays null until the first send initializes device info.
     */
    private static String userAgent = null;
    /**
     * Set from getCompressionLevel during initDeviceInfo; -1 there means the Deflater default.
     */
    private static int compressionLevel = 0;

    /**
     * Static, although the send methods read it through this; once it is true, initDeviceInfo is
     * skipped for the life of the process.
     */
    private static boolean initialized=false;

    private static String bcookie ="";

    /**
     * enableTls is called before each send while this is false.
     */
    private static boolean sslConfigured=false;

	protected static void setSending(boolean bool) {
		synchronized (sendingLock) {
			sending = bool;
		}
	}

	protected static boolean isSending() {
		synchronized (sendingLock) {
			return sending;
		}
	}

	/**
	 * Treats null, the empty string and any casing of "unknown" as no usable id.
	 */
	private static boolean isInvalidId(String id) {
		if (id == null || id.equals("") || id.equalsIgnoreCase("unknown")) {
			return true;
		}
		return false;
	}
	/**
	 * Returns the 40-character lowercase hex SHA-1 of the string, one digest byte per two
	 * characters. If the digest or encoding step throws, including on a null argument, it returns
	 * the sentinel "no_sha_1" instead, and the fetch methods test for that sentinel. It never
	 * returns null.
	 */
	public static String sha1Hex(String s) {
		String res = "no_sha_1";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
			md.update(s.getBytes("UTF-8"), 0, s.length());
		} catch (Exception ex) {
			return res;
		}
		byte sha1hash[] = md.digest();
		StringBuilder hex = new StringBuilder();
		for (byte b : sha1hash) {
			// The shift sign-extends negative bytes, and the mask keeps only the high nibble.
			// Example: byte 0xAB (-85) >> 4 is -6, and & 0xF gives 0xA, written as 'a'; the next
			// line writes 'b' for the low nibble 0xB.
			hex.append(HEX_DIGITS[b >> 4 & 0xF]);
			hex.append(HEX_DIGITS[b & 0xF]);
		}
		res = hex.toString();
		return res;
	}
	/**
	 * Any failure reading the build serial leaves the empty string.
	 */
	private static String getSerial() {
		String serial = "";
		try {
			serial = Build.SERIAL;
		} catch (Exception e) {
		}
		return serial;
	}
	/**
	 * Depends on the tracker singleton already holding an application context.
	 */
	private static String getAndroidId() {
		return Settings.Secure.getString(Yi13nTracker.getInstance().appContext.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
    /**
     * The ordinal of these constants is written into the payload, so their order is part of the
     * sent data: WIFI 0, SERIAL 1, ANDROID_ID 2, UUID 3, GOOGLEPLAY 4.
     */
    private static enum IdSource {WIFI,SERIAL,ANDROID_ID,UUID,GOOGLEPLAY}
    /**
     * Shared static state: getDeviceId records which source won, and addAdvertisingInfo may
     * overwrite it with GOOGLEPLAY.
     */
    private static IdSource idSource = IdSource.WIFI;

	@TargetApi(9)
	public static String getDeviceId(Yi13nTracker tracker) {
		String deviceId = "";
		if (Build.VERSION.SDK_INT < 23) {
			WifiManager wifiManager;
			WifiInfo wifiInfo = null;
			try {
				wifiManager = (WifiManager) Yi13nTracker.getInstance()
						.appContext.getSystemService(Context.WIFI_SERVICE);
			} catch (Exception ex) {
				Yi13nTracker.getInstance().logExceptionDetails("getDeviceID", StringUtils.stackTraceToString(ex));
				if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
	                DebugLog.log("YI13N : exception happened when trying to access wifi manager. Exception: " + ex.toString());
	            }
				wifiManager = null;
			}
			if (wifiManager != null) {
				wifiInfo = wifiManager.getConnectionInfo();
				
			}
			if (wifiInfo != null) {
				deviceId = wifiInfo.getMacAddress();
			}
            // WIFI is recorded even when no MAC was read; the fallbacks below overwrite it
            // whenever they replace the id.
            idSource = IdSource.WIFI;
		}
		// From API 23 deviceId is still the empty string here, so this branch always runs there.
		if (isInvalidId(deviceId)) {
			if (Build.VERSION.SDK_INT >= 9) {
				deviceId = Build.SERIAL;
				// A serial equal to this fixed literal is cleared so the chain moves on; a blank
				// serial also reaches the else and is marked SERIAL, but the next check replaces
				// it.
				if ((!StringUtils.isBlank(deviceId)) && ("0123456789ABCDEF".equals(deviceId))) {
					deviceId = "";
				}
                else {
                    idSource = IdSource.SERIAL;
                }
			}
			if (isInvalidId(deviceId)) {
				deviceId = getAndroidId();
                idSource = IdSource.ANDROID_ID;
			}
			if (isInvalidId(deviceId)) {
				// The last fallback always yields a non-invalid value, so the hash input is never
				// empty.
				deviceId = getOrCreateUuid();
                idSource = IdSource.UUID;
			}
		}
		return sha1Hex(deviceId);
	}
	
	/**
	 * Returns a UUID kept in private SharedPreferences, generating and storing a new random one
	 * only when none is valid. It uses commit, which writes synchronously, so the same id is read
	 * on the next call and after a restart.
	 */
	private static String getOrCreateUuid() {
		SharedPreferences prefs = Yi13nTracker.getInstance().appContext
				.getSharedPreferences("", Context.MODE_PRIVATE);
		String uuid = prefs.getString("", "");
		if (isInvalidId(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("", uuid);
			editor.commit();
		}
		return uuid;
	}

	/**
	 * A shorter chain than getDeviceId: Android ID, else the persisted UUID, hashed; the
	 * empty-string return applies only if the UUID step also gave an invalid id.
	 */
	protected static String getHashedDeviceId() {
		String deviceId = getAndroidId();
		if ((isInvalidId(deviceId)) || (deviceId.equals(""))) {
			deviceId = getOrCreateUuid();
		}
		if (isInvalidId(deviceId)) {
			return "";
		} else {
			return sha1Hex(deviceId);
		}
	}
	/**
	 * Double-checked creation: the unlocked test avoids locking once payload exists, and the
	 * second test under jsonLock stops two threads each creating a payload.
	 */
	private static void initPayload() {
		if (payload == null) {
			synchronized(jsonLock) {
				if (payload == null) {
					payload = new JSONObject();
				}
			}
		}
	}

	/**
	 * The scheme choice comes from the tracker's sending-enabled flag, so a false flag sends over
	 * plain http.
	 */
	private static boolean useHttps() {
		return Yi13nTracker.getInstance().isSendingEnabled();
	}

    /**
     * Installs a TLS socket factory with the default key and trust managers as the process-wide
     * default for HttpsURLConnection. Either failure is only printed, which leaves the previous
     * default factory in place.
     */
    private static synchronized void enableTls() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Chooses the host from the devmode config value: staging, debug, a manual override that falls
	 * back to production when it is null or empty, or production otherwise. A missing devmode is
	 * replaced by the PROD name, which is appended near the end together with a millisecond
	 * timestamp, so every URL differs.
	 */
	private static String buildYqlUrl(boolean compressed) {
		Yi13nTracker tracker = Yi13nTracker.getInstance();
        boolean debug = tracker.hasFlag();
		String devmode = tracker.getConfigValue("devmode");
		String server = "analytics.query.yahoo.com";
		if (devmode != null) {
			if (devmode.equals(Yi13nTracker.Environment2.STAGING.toString())) {
				server = "staging.analytics.query.yahoo.com";
			}
			else if (devmode.equals(Yi13nTracker.Environment2.DEBUG.toString())) {
				server = "";
			} else if (devmode.equals(Yi13nTracker.Environment2.MANUAL.toString())) {
				server = tracker.getConfigValue("__overridable_yql_server");
				if (server == null || server.equals("")) {
                    DebugLog.log("Invalid setting for YI13N.OVERRIDABLE_YQL_SERVER.  Must be non-null and non-empty string.  Setting YQL destination as production.");
					server = "analytics.query.yahoo.com";
				}
			}
		} else {
			devmode = Yi13nTracker.Environment2.PROD.toString();
		}

		StringBuilder sb = new StringBuilder(256);
		String protocol = "http://";
		if (useHttps()) {
			protocol = "https://";
		}
		// The system property yi13n.yql_url, when set, replaces the whole scheme-plus-host part,
		// not just the host.
		sb.append(System.getProperty("yi13n.yql_url", protocol + server));
		sb.append("/v1/public/yql?format=json"); 
        if (debug)
            sb.append("&debug=true&diagnostics=true");
        if (compressed) {
            // Tells the server the query body is gzip+Base64; sendToYql passes false when
            // compression threw, and the raw JSON is sent instead.
            sb.append("&yhlCompressed=true");
		}
		sb.append("" + System.currentTimeMillis());
        if (tracker.isConsoleLoggingEnabled()) {
            DebugLog.log("" + devmode);
        }
		sb.append("").append("" + devmode).append("").append("&cacheAsyncByDefault=true");

		return sb.toString();
	}

	/**
	 * Wraps the already encoded batch in a single-quoted VALUES literal of an INSERT into
	 * data.track2; the string is not escaped here.
	 */
	private static String buildInsertQuery(String payload) {

		StringBuilder sb = new StringBuilder(8192);
		sb.append("INSERT INTO ");
		sb.append("data.track2");
		sb.append(" (trackdata) VALUES ('");
		sb.append(payload).append("')");

		return sb.toString();
	}

    /**
     * Maps the complev config value: comp_best gives 9, comp_fast gives 1, and a missing or other
     * value gives -1, which Deflater treats as its default level.
     */
    private static int getCompressionLevel() {
        int compLev = -1;
        String compString = Yi13nTracker.getInstance().getConfigValue("complev");
        if (compString != null) {
            if (compString.equals("comp_best")) {
                compLev = java.util.zip.Deflater.BEST_COMPRESSION;
            }
            else if (compString.equals("comp_fast")) {
                compLev = java.util.zip.Deflater.BEST_SPEED;
            }
        }
        return compLev;
    }


    // THREAD POOL EXECUTOR
    private ThreadPoolExecutor executor = null;
    private LinkedBlockingQueue<Runnable> queue =
            null;

    /**
     * Refreshed from the tracker singleton in initDeviceInfo and logDirect.
     */
    private Yi13nTracker tracker = null;

    /**
     * Created eagerly at class load, so its executor exists before the first getInstance call.
     */
    private static Yi13nYqlSender instance = new Yi13nYqlSender();

    public Yi13nYqlSender(){
        queue = new LinkedBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor( 3, 8, 90, TimeUnit.SECONDS, queue);
    }

    @TargetApi(9)
	public boolean sendToYql(JSONArray data, boolean batchInfo) {
        boolean debug = Yi13nTracker.getInstance().isConsoleLoggingEnabled();
        boolean response = false;
        Yi13nTracker tracker = Yi13nTracker.getInstance();
        if (tracker == null || !tracker.isInitialized()) {
            if (debug) {
                DebugLog.log("YI13N Error : dosend() is called before YI13N is initialized");
            }
            return false;
        }

        // Device info is filled once per process; the flag is static, so logDirect and this method
        // share it.
        if ( ! this.initialized) {
            initDeviceInfo();
            setInitialized(true);
        }

        // Refreshed on every send because the advertiser id, session and network values can change
        // between batches.
        addAdvertisingInfo();

		JSONObject oJson = new JSONObject();
		String advertiserId;
		try {
			oJson.put("", data);
            synchronized (jsonLock) {
                // The toString round trip copies the payload, so adding _batno changes only this
                // batch and not the shared object. The copy is made under the lock so a concurrent
                // putPayload cannot change it mid-serialization.
                JSONObject jCopy = new JSONObject(payload.toString());
                if (batchInfo) {
                    jCopy.put("_batno", batchCounter.get());
                }
                oJson.put("", jCopy);
                // If _diaidu is absent, getString throws and the method returns false without
                // sending anything.
                advertiserId = payload.getString("_diaidu");
            }
		} catch (JSONException e2) {
			e2.printStackTrace();
			return false;
		}
        // CREATE PAYLOAD
        String strJson;
        try {
            strJson = new String(oJson.toString().getBytes("UTF-8"), "UTF-8");
        } catch (Exception ex2) {
            ex2.printStackTrace();
            strJson = oJson.toString();
        }

        if (debug) {
            DebugLog.log(strJson);
        }

        if (debug) {
            try {
                DebugLog.log("YI13N PAYLOAD: "+ oJson.toString(3));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        boolean compressed = true;

        int compLevel = compressionLevel;

        try {
            ByteArrayOutputStream outStr = new ByteArrayOutputStream();
            // The anonymous subclass sets the protected Deflater's level in an instance
            // initializer, which runs after the GZIP header is written and before any data is
            // compressed.
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(   outStr ) {
                {
                    this.def.setLevel( compLevel );
                }
            };
            BufferedOutputStream bf = new BufferedOutputStream( gzipOutputStream, 4096 );
            bf.write( strJson.getBytes("UTF-8") );
            // Closing the buffered stream also closes the gzip stream, which writes the gzip
            // trailer; only after that does outStr hold a complete gzip body.
            bf.close();

            strJson = Base64Encoder.encode(outStr.toByteArray());

            if (strJson.length() > 0) {
                compressed = true;
                if (debug) {
                    DebugLog.log("payload is now " + strJson);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            compressed = false;
        }

        // SEND TO YQL
        HttpURLConnection urlConnection = null;
        Scanner scan = null;
        OutputStream os = null;
        BufferedWriter bwr = null;
        if (!sslConfigured) {
            enableTls();
        }
        String url = buildYqlUrl(compressed);
        if (debug) {
            DebugLog.log("YI13N sending to "+ url);
        }

        //Collect cookies
        ArrayList<String> cookieStrings = new ArrayList<String>();
        // The Cookie header is built from the tracker's cookie map as key=value pairs, then the
        // cached bcookie and the extra cookie as they are, all joined with ';'.
        ConcurrentHashMap<String, String> overridableCookies = Yi13nTracker.getInstance().getCookies();
        if (overridableCookies != null) {
            for (Map.Entry<String, String> entry : overridableCookies.entrySet()) {
                cookieStrings.add(entry.getKey() + "=" + entry.getValue());
            }
        }

        //bcookie
        String bcookie = BcookieManager.getBcookieCached();
        if (StringUtils.isNotBlank(bcookie))
            cookieStrings.add("" + bcookie);


        String aolid = BcookieManager.getInstance().getExtraCookie();
        if ( ! StringUtils.isBlank(aolid)) {
            cookieStrings.add("" + aolid);
        }

        String cookieHeader = StringUtils.join(cookieStrings, ';');

        // GET POST STRING
        String postString = buildInsertQuery(strJson);
        if (debug) {
            DebugLog.log("QUERY: " + postString);
        }
        StringBuilder sb = new StringBuilder();
        String responseBody = null;
        String insertBcookie = "";
        String charset = "UTF-8";
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Only a read timeout of 60 s is set on this connection.
            urlConnection.setReadTimeout(60000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty( "User-Agent", userAgent );
            // This header carries _diaid when it is non-blank and otherwise another payload field.
            urlConnection.setRequestProperty("", !StringUtils.isBlank( payload.optString("_diaid") ) ? payload.optString("_diaid") : payload.optString("") );
            if(!cookieHeader.equals("")){
                urlConnection.setRequestProperty( "Cookie", cookieHeader );
                if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                    DebugLog.log("Set cookie header: "+cookieHeader);
                }
            }
            StringBuilder query = new StringBuilder();
            // The body is a single form field whose value is the URL-encoded INSERT query.
            query.append(URLEncoder.encode("", charset)).append("=").append(URLEncoder.encode(postString, charset));
            // Connect to YQL server
            os = urlConnection.getOutputStream();
            bwr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bwr.write(query.toString());
            bwr.flush();
            // Reading the status completes the request. A 200 is read from the input stream and
            // any other status from the error stream, and either body is logged.
            final int status = urlConnection.getResponseCode();
            sb = new StringBuilder();
            if (status  == 200) {
                scan = new Scanner(urlConnection.getInputStream());
                // response becomes true before the body is read, so a later exception in this
                // block does not turn a 200 into a failure.
                response = true;
            } else {
                scan = new Scanner(urlConnection.getErrorStream());
                response = false;
            }

            while (scan.hasNextLine()) {
                sb.append(scan.nextLine());
            }
            responseBody = sb.toString();
            if (debug) {
                DebugLog.log(responseBody);
            }
            //get the bcookie
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
            if(headerFields != null){
                List<String> cookiesHeader = headerFields.get("Set-Cookie");
                if(cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        List<HttpCookie> cookies =  HttpCookie.parse(cookie);
                        if (cookies!=null) {
                            for (HttpCookie bCookieStr : cookies) {
                                if ("".equals(bCookieStr.getName())) {
                                    insertBcookie = bCookieStr.getValue();
                                    if (debug) {
                                        DebugLog.log("YI13N: found bcookie " + insertBcookie);
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log("YI13N ERROR: Send to YQL Failed.  Dumping stack.");
            DebugLog.log(e.toString());
        }
        // CLOSE CONNECTION
        finally {
            try {
                if (bwr != null) {
                    bwr.close();
                }
            } catch (Exception ex) {
            }

            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ex) {
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (scan != null) {
                scan.close();
            }
        }

        // When the tracker is flagged, the URL and the query.results part of the response are
        // recorded; if the body does not parse, the record holds only the URI.
        if(tracker.isFlagged() && responseBody != null) {
            JSONObject diagObj = new JSONObject();

            try {
                diagObj.put("uri", url);
                diagObj.put("results", ((JSONObject)new JSONObject(responseBody).get("query")).get("results"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tracker.getRuntimeState().record(diagObj.toString());
        }

        // Without a usable bcookie from the server, the cached one is left untouched.
        if (insertBcookie == null || isInvalidId(insertBcookie)) {
            return response;
        }

        // cache bcookie
        // compare with the cached bcookie by its first 13 characters
        String localBcookie = BcookieManager.getBcookieCached();



        // Matching uses only the first 13 characters of the cached value. Example: a cached
        // ABCDEFGHIJKLMxyz and a returned ABCDEFGHIJKLM123 match, so the cached one is kept.
        if (localBcookie != null
                && !isInvalidId(localBcookie) // check local bcookie validity
                && insertBcookie.startsWith(localBcookie.substring(0, 13))) {
            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("The bcookie returned by YQL matches the one in cache. The cached one will be preserved");
            }
        } else {
            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YQLProxy: bcookie cached in file at the end of flush call. Bcookie : " + insertBcookie
                        + " Advertiser ID : " + advertiserId);
            }
            // cache the bcookie
            BcookieManager.cacheBcookie(advertiserId, insertBcookie);
            // check if the locally generated cookie is different from the remote one. Log this only in debug mode
            if (localBcookie != null && !isInvalidId(localBcookie)
                    && !insertBcookie.startsWith(localBcookie.substring(0, 13))) {
                if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                    DebugLog.log("YQLProxy Warning: bcookie generated locally and remotely are different. Locally generated Bcookie : " + localBcookie
                            + " Remotely generated Bcookie :" + insertBcookie);
                }
            }
        }
        return response;
    }


    /**
     * Queues the batch and returns true in every case, including rejection, so the result is seen
     * only through the event store. The task tries sendToYql at most twice. Only a success marks
     * eventIds sent and advances batchCounter; two failures log an exception event and leave the
     * events unmarked.
     */
    public boolean sendAsync(final JSONArray array, final ArrayList<Integer> eventIds) {
		setSending(true);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = sendToYql(array, true);
                    if (!success) {
                        if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                            DebugLog.log("YQLProxy: first attempt to send data to YQL failed. Trying another time");
                        }
                        // Make one more attempt to flush the events
                        success = sendToYql(array, true);

                        if (success) {
                            Yi13nTracker.getInstance().getEventStore().markSent(eventIds);
                            batchCounter.incrementAndGet();
                            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                                DebugLog.log("YQLProxy: second attempt to send data to YQL succeeds!");
                            }
                        } else {
                            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                                DebugLog.log("YQLProxy: second attempt to send data to YQL still failed");
                            }
                            Yi13nTracker.getInstance().logExceptionEvent(
                                    "Warning : Two attempts to send data to YQL fail", (EventParams) null);
                        }
                    } else {
                        Yi13nTracker.getInstance().getEventStore().markSent(eventIds);
                        batchCounter.incrementAndGet();
                    }
                    // Cleared when this task ends, whether it succeeded or not.
                    setSending(false);
                }
            });
        } catch (RejectedExecutionException ree) {
            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N Error: sendToYQL is rejected because of RejectedExecutionException " + ree.getMessage());
            }
            // The task never runs on rejection, so the flag set above is cleared here.
            setSending(false);
        }

		return true;
	}

	/**
	 * Drops keys that StringUtils.isValidKey rejects and logs an error for the reserved key outcm.
	 * The Integer overload below does not check outcm, but logDirect skips that key when building
	 * its URL.
	 */
	public static void setPageParam(String key, String value) {
        if (StringUtils.isValidKey(key)) {
            if (key != null && key.equals("outcm")) {
                DebugLog.log("YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
            } else {
                putPayload(key, value);
            }
        }
    }

	public static void setPageParam(String key, Integer value) {
        if (StringUtils.isValidKey(key)) {
            putPayload(key, value);
        }
    }

	/**
	 * Public and unvalidated: any key goes straight into the shared payload under jsonLock, and a
	 * JSONException is only printed.
	 */
	public static void putPayload(String key, Object value) {
		initPayload();
		try {
            synchronized (jsonLock) {
                payload.put(key, value);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects carrier, network, device class, build flavor, advertiser id and its hash, and the
	 * device id outside the lock, then writes them all under jsonLock. getDeviceId returns sha1Hex
	 * output, which is never null, so the id branch below always runs. A non-blank advertiser hash
	 * marks the source as GOOGLEPLAY before its ordinal is stored.
	 */
	private static void addAdvertisingInfo() {
        boolean debug = Yi13nTracker.getInstance().isConsoleLoggingEnabled();
		try {
            BcookieManager bm = BcookieManager.getInstance();
			String carrier = bm.getCarrierCode();
			String wap = bm.getNetworkName();
		    String deviceClass = bm.getDeviceClass();
		    String buildFlavor = bm.getBuildFlavor();

			String aid = AdvertiserIdProvider.getAdvertiserId();
			String ahid = AdvertiserIdProvider.getAdvertiserIdHash();

            if (debug) {
                DebugLog.log("YI13N: got advertiser ID " + aid + " from GP");
            }

			String did = getDeviceId(Yi13nTracker.getInstance());
            synchronized (jsonLock) {
                payload.put("", carrier);
                payload.put("", wap);
                payload.put("", deviceClass);
                payload.put("", buildFlavor);
                payload.put("_diaid", ahid);
                payload.put("_diaidu", aid);
                payload.put("_lat",
                        AdvertiserIdProvider.isLimitAdTracking() ? "1" : "0");
                payload.put("", BcookieManager.getInstance().getSessionId());
                payload.put("", "");
                if (did != null) {
                    payload.put("", did);
                    if (!StringUtils.isBlank(ahid)) {
                        idSource = IdSource.GOOGLEPLAY;
                    }
                    payload.put("", idSource.ordinal());
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the payload's fixed fields once: locale, fixed SDK literals, an optional app id,
	 * device, network and OS details, and screen and locale info. It also adds an opt-out marker
	 * when configured, plus the Android ID and serial hashed only when they are non-blank. It
	 * builds userAgent and compressionLevel as well. Any exception is swallowed, so a failure
	 * midway leaves a partial payload, and the caller still marks initialization done.
	 */
	private synchronized void initDeviceInfo() {
		initPayload();
		try {
            tracker =  Yi13nTracker.getInstance();

			String lang = Locale.getDefault().getLanguage();
			if (lang == null) {
				lang = "";
			}
			String country = Locale.getDefault().getCountry();
			if (country == null) {
				country = "";
			}

			BcookieManager bm = BcookieManager.getInstance();

            String manufacturer = bm.getManufacturer();
            String model = bm.getModel();
            String operatorName = bm.getCountryCode();
            String networkType = bm.getNetworkType();
            String vname = versionName(android.os.Build.VERSION.SDK_INT);
            String osVersion = Build.VERSION.RELEASE;
            synchronized (jsonLock) {

                payload.put("", lang);
                payload.put("", country);
                payload.put("", "6.0.2");
                payload.put("", "5");

                String appid = tracker.getConfigValue("");
                // The app id is added only when config provides a value that passes
                // StringUtils.isValid.
                if (appid != null && StringUtils.isValid(appid)) {
                    payload.put("", appid);
                }

                payload.put("", model);
                payload.put("", manufacturer);
                payload.put("", networkType);
                payload.put("", operatorName);
                payload.put("", bm.getConnectionType());
                payload.put("", "Android");
                payload.put("", vname);
                payload.put("", osVersion);
                payload.put("", bm.getScreenInfo());
                payload.put("", bm.getLocaleInfo());
                payload.put("", Build.DEVICE);
                if (Yi13nTracker.getInstance().getBooleanConfig("optout_on", false)) {
                    payload.put("","1");
                }

                String android_Id;
                try {
                    android_Id = getAndroidId();
                } catch (Exception ex) {
                    android_Id = "";
                }
                if (!StringUtils.isBlank(android_Id)) {
                    // Blank ids are stored as they are instead of hashed, so an empty value stays
                    // empty rather than becoming a hash of nothing.
                    android_Id = sha1Hex(android_Id);
                }
                payload.put("_andid", android_Id);



                String platformSerial;
                try {
                    platformSerial = getSerial();
                } catch (Exception ex) {
                    platformSerial = "";
                }
                if (!StringUtils.isBlank(platformSerial)) {
                    platformSerial = sha1Hex(platformSerial);
                }
                payload.put("",platformSerial);

                // Example: manufacturer Acme, model X1, release 5.1, product x1p on API 22 gives,
                // after a fixed prefix, "Acme; X1); (Linux; U; Android 5.1; x1p
                // Build/Lollipop_MR1);". The Build/ part is the codename from versionName, not a
                // real build id.
                userAgent =  "" + manufacturer + "; " + model + "); (Linux; U; Android " + osVersion
                        + "; " + Build.PRODUCT + " Build/" + vname + ");";
                // Read here under jsonLock so sendToYql picks it up only after device info is
                // filled.
                compressionLevel = getCompressionLevel();

            }
		} catch (Exception jException) {
		}
	}
	/**
	 * Maps an API level to a codename string; any level not listed, such as 23 and above, gives
	 * "Unknown".
	 */
	private static String versionName(int apiLevel) {
	    String vName;
	    switch(apiLevel) {
	      case 19:
	        vName = "KITKAT";
	        break;
	      case 20:
	        vName = "KITKAT_WATCH";
	        break;
	      case 21:
	        vName = "Lollipop";
	        break;
	      case 22:
	        vName = "Lollipop_MR1";
	        break;
	      case 10000:
	        vName = "CUR_DEVELOPMENT";
	        break;
	      case 1:
	        vName = "BASE";
	        break;
	      case 2:
	        vName = "BASE_1_1";
	        break;
	      case 3:
	        vName = "CUPCAKE";
	        break;
	      case 4:
	        vName = "DONUT";
	        break;
	      case 5:
	        vName = "ECLAIR";
	        break;
	      case 6:
	        vName = "ECLAIR_0_1";
	        break;
	      case 7:        vName = "ECLAIR_MR1";
	        break;
	      case 8:        vName = "FROYO";
	        break;
	      case 9:
	        vName = "GINGERBREAD";
	        break;
	      case 10:
	        vName = "GINGERBREAD_MR1";
	        break;
	      case 11:        vName = "HONEYCOMB";
	        break;
	      case 12:        vName = "HONEYCOMB_MR1";
	        break;
	      case 13:        vName = "HONEYCOMB_MR2";
	        break;
	      case 14:        vName = "ICE_CREAM_SANDWICH";
	        break;
	      case 15:        vName = "ICE_CREAM_SANDWICH_MR1";
	        break;
	      case 16:        vName = "JELLY_BEAN";
	        break;
	      case 17:        vName = "JELLY_BEAN_MR1";
	        break;
	        case 18:
	        vName = "JELLY_BEAN_MR2";
	        break;
	      default:
	        vName = "Unknown";
	    }
	    return vName;
	}


    /**
     * Resolves the bcookie once the advertiser id arrives asynchronously. The cached bcookie is
     * reused when the hashed ad id equals the cached one, or when no ad id came back but a cached
     * one exists. Otherwise a new value is derived from the hashed ad id, or from the device id
     * when hashing gave nothing. The callback, which may be null, is called before the new value
     * is cached.
     */
    public void fetchBcookieWithCallback(final Yi13nTracker.BcookieCallback callback) {
        AdvertiserIdProvider.fetchAdvertiserId(new AdvertiserIdProvider.AdvertiserIdCallback() {
                @Override
                public void onAdvertiserId(String adId) {
                    String hashedAdId = "";
                    if (!StringUtils.isBlank(adId)) {
                        hashedAdId = sha1Hex(adId);
                    }
                    String cachedAdId = BcookieManager.getCachedAdvertiserId();
                    // reuse the cached bcookie only while the advertiser id is unchanged
                    if (hashedAdId.equals(cachedAdId) || StringUtils.isBlank(adId) && !StringUtils.isBlank(cachedAdId)) {
                        AdvertiserIdProvider.storeAdvertiserId(cachedAdId);
                        // use locally cached bcookie if it exists
                        String cbc = BcookieManager.getBcookieCached();
                        // A reuse is possible but no bcookie is cached, so execution falls through
                        // to derive a new one.
                        if (cbc != null && cbc.length() > 0) {
                            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                                DebugLog.log("YQLProxy: getbcookie with callback called. Found cached bcookie " + cbc);
                            }
                            if(callback != null) {
                                callback.onCompleted(cbc,null);
                            }
                            return;
                        }
                    }

                    if(Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                        DebugLog.log("YQLProxy: getbcookie with callback called. Advertiser id has changed");
                    }

                    // otherwise derive the bcookie from the hashed ad id or the device id
                    if (StringUtils.isBlank(hashedAdId) || "no_sha_1".equals(hashedAdId)) {
                        // Writes the static bcookie field, so this method and
                        // fetchBcookieToHandler overwrite each other's result.
                        bcookie = StringUtils.normalize(getDeviceId(Yi13nTracker.getInstance()));
                    } else {
                        bcookie = StringUtils.normalize(hashedAdId);
                    }

                    if(callback != null) {
                        callback.onCompleted(bcookie, null);
                    }
                    if (StringUtils.isNotBlank(bcookie)) {
                        if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                            DebugLog.log("YQLProxy: bcookie cached in file at the end of getBcookie call. Bcookie : " + bcookie
                                    + " Advertiser ID : " + adId);
                        }
                        // Only a non-blank bcookie is cached, and it is stored with the raw ad id,
                        // not its hash.
                        BcookieManager.cacheBcookie(adId, bcookie);
                    }
                }
            }
        );
    }


	/**
	 * Uses the same reuse-or-derive logic as fetchBcookieWithCallback, but hands the result to
	 * notifyBcookie for delivery through the Handler.
	 */
	public void fetchBcookieToHandler(final Handler handler) {
        AdvertiserIdProvider.fetchAdvertiserId(new AdvertiserIdProvider.AdvertiserIdCallback() {
                @Override
                public void onAdvertiserId(String adId) {
                    String hashedAdId = "";
                    if (!StringUtils.isBlank(adId)) {
                        hashedAdId = sha1Hex(adId);
                    }
                    String cachedAdId = BcookieManager.getCachedAdvertiserId();
                    // reuse the cached bcookie only while the advertiser id is unchanged
                    if (hashedAdId.equals(cachedAdId) || StringUtils.isBlank(adId) && !StringUtils.isBlank(cachedAdId)) {
                        AdvertiserIdProvider.storeAdvertiserId(cachedAdId);
                        // use locally cached bcookie if it exists
                        String cbc = BcookieManager.getBcookieCached();
                        if (cbc != null && cbc.length() > 0) {
                            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                                DebugLog.log("YQLProxy: found cached bcookie " + cbc);
                            }
                            notifyBcookie(handler, cbc);
                            return;
                        }
                    }

                    if(Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                        DebugLog.log("YQLProxy: advertiser id has changed");
                    }

                    // otherwise derive the bcookie from the hashed ad id or the device id
                    if (StringUtils.isBlank(hashedAdId) || "no_sha_1".equals(hashedAdId)) {
                        bcookie = StringUtils.normalize(getDeviceId(Yi13nTracker.getInstance()));
                    } else {
                        bcookie = StringUtils.normalize(hashedAdId);
                    }

                    notifyBcookie(handler, bcookie);

                    if (StringUtils.isNotBlank(bcookie)) {
                        if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                            DebugLog.log("YQLProxy: bcookie cached in file at the end of getBcookie call. Bcookie : " + bcookie
                                    + " Advertiser ID : " + adId);
                        }
                        BcookieManager.cacheBcookie(adId, bcookie);
                    }
                }
            }
        );
	}

    /**
     * Posts the bcookie in a Bundle under the key "bcookie"; the Handler delivers it on its own
     * thread. A null Handler is logged and the value is dropped.
     */
    private void notifyBcookie(Handler handler, String bcookie) {
        if (handler == null) {
            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YQLProxy: Handler passed in for getBcookie() is null");
            }
            return;
        }
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("bcookie", bcookie);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Runs logDirect on the executor up to three times and stops at the first empty result, which
     * means success or a sampled-out event. Without onebf, each failure's text is collected with
     * its attempt index, for example "0 STATUS CODE : 500". After the third failure of a
     * default-space event, the event's params are logged to the main space, followed by a
     * LOGDIRECT FAILURE event carrying that trace.
     */
    public void logDirectWithRetry(final long spaceid, final EventPayload payload, final int sampling, final String bcookie, final String onebf) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder errTrack = new StringBuilder();
                for(int i = 0; i < 3; i++) {
                    String diagInfo = logDirect(spaceid, payload, sampling, bcookie, onebf);
                    if (StringUtils.isBlank(diagInfo)) {
                        return;
                    } else if (StringUtils.isBlank(onebf)){
                        errTrack.append(i + "" + diagInfo);
                        if (i == 2 && spaceid == 0) { // only track failure for events sent to the default space id
                            Yi13nTracker tracker = Yi13nTracker.getInstance();
                            // These puts change the caller's EventPayload params, not a copy.
                            EventParams params = payload.params;
                            params.put("_samplev", sampling);
                            params.put("_err_rs", "3 logDirectEvent calls all fail with bcookie : " + bcookie);
                            long mainSpaceId = tracker.getSpaceId();
                            tracker.logEventAt(mainSpaceId, null, params);
                            EventParams errParams = new EventParams();
                            errParams.put("_err_st", errTrack.toString());
                            tracker.logEventAt(mainSpaceId, "LOGDIRECT FAILURE", errParams);
                        }
                    }
                }
            }
        });
    }

	/**
	 * Sends one event as a GET and returns the empty string on success or when the event is
	 * sampled out. Otherwise it returns diagnostic text, such as not initialized, empty bcookie, a
	 * non-200 status or an exception, which logDirectWithRetry treats as a failure.
	 */
	public String logDirect(final long spaceid, final EventPayload payload, final int sampling, String bcookie, final String onebf) {
        StringBuilder diagInfo = new StringBuilder();
		tracker = Yi13nTracker.getInstance();
        if (!tracker.isInitialized()) {
            diagInfo.append("ERROR : YI13N NOT INITIALIZED");
            return diagInfo.toString();
        }

        if(!sslConfigured) {
            enableTls();
        }

        boolean debug = tracker.isConsoleLoggingEnabled();

        if (debug) {
            DebugLog.log("logDirect: " + "bcookie=" + bcookie);
        }
        if (isInvalidId(bcookie)) {
            diagInfo.append("ERROR : BCOOKIE IS EMPTY");
            return diagInfo.toString();
        }
		int randomNum = BcookieManager.getSamplingValue();
        if (debug) {
            DebugLog.log("logDirect: " + "sampling value=" + randomNum);
        }
        //If the sampling value is greater than or equals to the threshold, don't send things to geo
		if (randomNum >= sampling) {
            return "";
        }

        // Sampling and the bcookie check come first, so a skipped event never triggers device-info
        // setup.
        if ( ! this.initialized) {
            initDeviceInfo();
            setInitialized(true);
        }

        addAdvertisingInfo();

		final long currTimeMS = System.currentTimeMillis();
		final int currTimeS = (int) (currTimeMS / 1000);
		// Splits the clock into seconds and a millisecond fraction. Example: 12345 ms gives 12 and
		// 345.
		final int fractionMS = (int) (currTimeMS % 1000L);

        String geoServer = tracker.getConfigValue("__overridable_geo_server");
        if (geoServer == null || geoServer.equals("")) {
            geoServer = "";
        }

         Uri.Builder uriBuilder = new Uri.Builder();

         String path = "";


        String protocol;
		if (tracker.isSendingEnabled()) {
			protocol = "https";
		} else {
			protocol = "http";
		}
        // A non-blank onebf host replaces the configured geo server as the authority.
        if(!StringUtils.isBlank(onebf)){
            uriBuilder.scheme(protocol).encodedAuthority(onebf).appendPath(path);
        }
        else {
            uriBuilder.scheme(protocol).encodedAuthority(geoServer).appendPath(path);
        }

        // A space id of 0 means the tracker's main space; any other id is sent as the target, and
        // the main id goes in _appsid.
        if (spaceid == 0) {
            uriBuilder.appendQueryParameter("", Long.toString(tracker.getSpaceId()));
        }
        else {
            uriBuilder.appendQueryParameter("", Long.toString(spaceid));
            uriBuilder.appendQueryParameter("_appsid", Long.toString(tracker.getSpaceId()));
        }

        uriBuilder.appendQueryParameter("", Integer.toString(currTimeS));
        uriBuilder.appendQueryParameter("", Integer.toString(currTimeS));
        uriBuilder.appendQueryParameter("", Integer.toString(fractionMS));
        synchronized (jsonLock) {
            // Copies every shared payload key into the query under jsonLock; a value that
            // getString cannot read is printed and skipped.
            Iterator<String> keys = Yi13nYqlSender.payload.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key != null && key.equals("outcm")) {
                    DebugLog.log("YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
                } else {
                    try {
                        uriBuilder.appendQueryParameter(key, Yi13nYqlSender.payload.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Event params are appended after the payload fields. Uri.Builder adds rather than
        // replaces, so a key present in both appears twice.
        for (String key : payload.params.getValues().keySet()) {
            uriBuilder.appendQueryParameter(key, payload.params.getValues().get(key).toString());
        }


		if (debug) {
            DebugLog.log("logDirect: URL " + uriBuilder.build().toString());
        }

		HttpURLConnection urlConnection = null;
		Scanner scan = null;
		int status = 0;
        ArrayList<String> cookieStrings = new ArrayList<String>();
        ConcurrentHashMap<String, String> overridableCookies = Yi13nTracker.getInstance().getCookies();
        if (overridableCookies != null) {
            for (Map.Entry<String, String> entry : overridableCookies.entrySet()) {
                cookieStrings.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        if (StringUtils.isNotBlank(bcookie))
            cookieStrings.add("" + bcookie);

        String aolid = BcookieManager.getInstance().getExtraCookie();
        if ( ! StringUtils.isBlank(aolid)) {
            cookieStrings.add("" + aolid);
        }

		try {
            urlConnection = (HttpURLConnection) new URL(uriBuilder.build().toString()).openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setReadTimeout(60000);
			urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("User-Agent", ""+ userAgent);
			// Uses the same header rule as the POST path: _diaid when it is non-blank, otherwise
			// the other payload field.
			urlConnection.setRequestProperty("", !StringUtils.isBlank( Yi13nYqlSender.payload.optString("_diaid") ) ? Yi13nYqlSender.payload.optString("_diaid") : Yi13nYqlSender.payload.optString("") );

            String cookieHeader = StringUtils.join(cookieStrings, ';');

            if(!cookieHeader.equals("")){
                urlConnection.setRequestProperty( "Cookie", cookieHeader );
                if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                    DebugLog.log("YI13N : logDirectEvent Set cookie header: " + cookieHeader);
                }
            }

			urlConnection.connect();

			StringBuilder sb = new StringBuilder();

			// The body is read before the status, and for error statuses getInputStream usually
			// throws. Such failures therefore tend to be reported through the exception text
			// rather than the status text.
			scan = new Scanner(urlConnection.getInputStream());
			while (scan.hasNextLine()) {
				sb.append(scan.nextLine());
			}
            status = urlConnection.getResponseCode();

            if (debug) {
                DebugLog.log("logDirect response:"+sb);
            }
            if (status != 200) {
                diagInfo.append(" STATUS CODE : " + status);
            }
		} catch (Exception e) {
			DebugLog.log("YI13N ERROR: Send to geo.yahoo.com Failed.  Dumping stack.");
			DebugLog.log(e.toString());
            diagInfo.append(" EXCEPTION : " + e.toString());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			if (scan != null) {
				scan.close();
			}
		}
		return diagInfo.toString();
	}

	/**
	 * Returns the eagerly created singleton, so every caller shares one executor and one queue.
	 */
	public static Yi13nYqlSender getInstance(){
        return instance;
    }
	/**
	 * Writes the static flag read by both send paths.
	 */
	private static void setInitialized(boolean initialized) {
		Yi13nYqlSender.initialized = initialized;
	}
}
