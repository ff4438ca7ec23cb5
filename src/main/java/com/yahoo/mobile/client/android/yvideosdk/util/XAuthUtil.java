/*
 * Signs video API request URLs. appendXAuthUrlParams builds a base string from the developer type,
 * a random nonce, a millisecond timestamp, the uuid and a version read from a raw properties
 * resource, then signs it with HMAC-SHA1 using a key from the same resource. It appends those
 * values, the URL-encoded signature and an encoded geo position as query parameters. The
 * properties are cached in a static field after the first successful load, under a class lock.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.location.Location;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * XAuth Utils to generate XAuth parameters.
 *
 */
public class XAuthUtil {

    private static final String TAG                 = "XAuthUtil";
    private static final String XAUTH_KEY           = "YVideoAPIXAuthKey";
    private static final String XAUTH_VERSION       = "YVideoAPIXAuthVersion";
    private static final String CHARSET_UTF8        = "UTF-8";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    // A cache of Yahoo video API properties stored in yvideo_api_key.properties
    private static Properties yVideoApiKeys = null;

    /**
     * Computes HMAC-SHA1 over the UTF-8 bytes of data and Base64-encodes it without line breaks;
     * any failure, including a null key, is rethrown as SignatureException carrying only the
     * cause's message.
     */
    public static String calculateHMAC(final String data, final String key) throws java.security.SignatureException {
        String result;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(CHARSET_UTF8), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_UTF8));
            // base64-encode the hmac
            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    public static String appendXAuthUrlParams(String url, final String uuid, final YVideoSdkOptions options, final Location geoPosition) {
        if (url == null || uuid == null || options == null || geoPosition == null) {
            return url;
        }

        // A URL with no query gets a question mark, and one that already has a query gets an
        // ampersand, before the new parameters.
        final String urlQueryString = Uri.parse(url).getQuery();
        url = (urlQueryString == null) ? (url + "?") : url + "&";

        String url_sign = null;
        // The same nonce and ts go into both the signed base string and the appended parameters,
        // so the two agree.
        String nonce = UUID.randomUUID().toString();
        String ts = Long.toString(System.currentTimeMillis());
        // The base string lists its fields in alphabetical order of their names.
        String baseString = String.format("dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s",
                                      options.getDevType(),
                                      nonce,
                                      ts,
                                      uuid,
                                      getXAuthAPIProperties(options).getProperty(XAUTH_VERSION)
                            );
        try {
            url_sign = XAuthUtil.calculateHMAC(baseString,
                                               getXAuthAPIProperties(options).getProperty(XAUTH_KEY)
                                               );
            // The Base64 signature can contain plus, slash and equals signs, which are URL-encoded
            // before going into the query.
            url_sign = URLEncoder.encode(url_sign, CHARSET_UTF8);
        } catch (SignatureException e) {
            // On either failure the error is logged and the parameters are still appended.
            Log.e(TAG, "Exception on generating HMAC signature", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error encoding signature", e);
        }

        url += String.format("xauth_dev_id=%s&xauth_nonce=%s&xauth_ts=%s&xauth_v=%s"
                             + "&xauth_signature=%s&geo-position=%s",
                             options.getDevType(),
                             nonce,
                             ts,
                             getXAuthAPIProperties(options).getProperty(XAUTH_VERSION),
                             url_sign,
                             constructGeoPositionValue(geoPosition)
                            );

        return url;
    }

    /**
     * Synchronized so concurrent first calls do not load twice; the cache is set only after a
     * successful load, so after a failure the returned properties may lack the keys and the next
     * call tries again.
     */
    private static synchronized Properties getXAuthAPIProperties(final YVideoSdkOptions options) {
        if (yVideoApiKeys != null) {
            return yVideoApiKeys;
        }

        final Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = options.getApplication().getResources().openRawResource(R.raw.yvideo_api_key);
            properties.load(inputStream);
            yVideoApiKeys = properties;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "raw/yvideo_api_key.properties file not found", e);
        } catch (IOException e) {
            Log.e(TAG, "IO Exception on reading raw/yvideo_api_key.properties", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IO Exception on closing raw/yvideo_api_key.properties", e);
                }
            }
        }
        return properties;
    }

    /**
     * Joins latitude and longitude with a semicolon, adds an epu accuracy field, then URL-encodes
     * the result; for example 37.5, -122.25 and 10.0 become 37.5%3B-122.25+epu%3D10.0.
     */
    private static String constructGeoPositionValue(final Location geoPosition) {
        // Latitude;Longitude epu=Accuracy
        String gpsLocation = geoPosition.getLatitude() + ";" + geoPosition.getLongitude()
                             + " epu="
                             + geoPosition.getAccuracy();

        try {
            gpsLocation = URLEncoder.encode(gpsLocation.toString(), CHARSET_UTF8);
        }
        catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Error encoding Geo-Position", e);
            gpsLocation = null;
        }

        return gpsLocation;
    }
}
