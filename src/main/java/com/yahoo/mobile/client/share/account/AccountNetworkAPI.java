/*
 * Runs account-service HTTP calls over a shared OkHttpClient and turns every failure into an
 * HttpConnectionException, logging each one as a telemetry event. executeGet, executeDelete and
 * executeJSONPost first validate the URL and copy the given map into request headers, then pass
 * through executeRequest. executeRequest checks connectivity, sends the call and maps exceptions
 * and error statuses to codes and error types. requestCredentials builds a JSON body from a
 * CredentialsRequest, adds the four source fields, posts it with the cookie headers from
 * getHeaders, and returns the reply text in a Bundle under the "response" key.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.Constants;
import com.yahoo.mobile.client.share.account.controller.URLValidator;
import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.util.Util;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;

/**
 * This class encapsulates the networking requests needed to get information
 * for the currently logged in user and makes API requests with
 * the Accounts services.
 */
public class AccountNetworkAPI {
	
	private static final String TAG = "AccountNetworkAPI";

	// Content Type
	public static final String ELEM_HEADER_CONTENT_TYPE = "Content-Type";
	private static final String UTF8 = "charset=utf-8";
	private static final String MEDIA_TYPE_SEPARATOR = ";";
	private static final String MEDIA_TYPE_JSON = "application/json;" + UTF8;
	public static final String CONTENT_TYPE_JSON = "application/json";
    
    /**
     * Error types go in the third argument of HttpConnectionException and in the telemetry field
     * asdk_error_type; several failures share response code 500, and only this value tells a
     * timeout, no network or airplane mode apart.
     */
    public static final int NETWORK_TIME_OUT = 2;
    public static final int NETWORK_UNAVAILABLE_ERROR = 3;
    public static final int NETWORK_UNAVAILABLE_AIRPLANE_MODE = 4;
    public static final int NETWORK_AUTHENTICATION_REQUIRED = 5;
    public static final int NETWORK_UNREACHABLE_ERROR = 6;
    public static final int NETWORK_UNAUTHORIZED_ERROR = 7;
    public static final String NETWORK_UNAUTHORIZED_ERROR_MSG = "Unauthorized request error";

	public static final String ASDK_NETWORK_API_ERROR = "asdk_network_api_error";

	private static final String ELEM_DATA_SRC = "src";
    private static final String ELEM_DATA_SRCV = "srcv";
    private static final String ELEM_DATA_APPSRC = "appsrc";
    private static final String ELEM_DATA_APPSRCV = "appsrcv";

	// Request codes
	public static final String KEY_BODY_RESPONSE = "response";

    // Error codes
    public static final int HTTP_403 = 403;
    public static final int HTTP_428 = 428;
    public static final int HTTP_503 = 503;

	// HTTP Client
    private OkHttpClient mHttpClient;
	private Context mContext;

	// Sources
	private String mSrc;
    private String mSrcv;
    private String mAppsrc;
    private String mAppsrcv;

    /**
     * Keeping the application context rather than the passed context means this object holds no
     * reference to an Activity.
     */
    AccountNetworkAPI(Context context, OkHttpClient httpClient, String src, String srcv, String appsrc,
            String appsrcv) {
        mContext = context.getApplicationContext();
        mHttpClient = httpClient;

		// Null sources become empty strings, so addSources always has a non-null value for each of
		// the four keys.
		mSrc = src == null ? "" : src;
        mSrcv = srcv == null ? "" : srcv;

        mAppsrc = appsrc == null ? "" : appsrc;
        mAppsrcv = appsrcv == null ? "" : appsrcv;
    }

	public String executeGet(String getUrl, Map<String, String> requestProperties) throws HttpConnectionException {
        
        String url;
        // An invalid URL is logged with code 2400 and type 0 and thrown before any connectivity
        // check or network call.
        if (!URLValidator.validateUrl(getUrl)) {
            logErrorToTelemetry(getUrl, 2400, 0);
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        } else {
        	url = getUrl;
        }

        Headers.Builder builder = new Headers.Builder();
        // requestProperties must not be null, since its entrySet is read unconditionally.
        for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }//foreach

        final Request request = new Request.Builder()
                .url(url)
                .headers(builder.build())
                .build();

        // Failures raised inside executeRequest were already logged there and are logged again
        // here; a failure while reading the body is logged only here.
        try {
            return getResponseBody(executeRequest(request));
        } catch (HttpConnectionException e) {
            logErrorToTelemetry(url, e.getRespCode(), e.getErrorType());
            throw e;
        }

	}

    /**
     * Unlike executeGet, this returns the open Response, so the caller must read or close its
     * body; failures from executeRequest are not logged a second time here.
     */
    public Response executeDelete(String getUrl, Map<String, String> requestProperties) throws HttpConnectionException {
        
        String url;
        if (!URLValidator.validateUrl(getUrl)) {
            logErrorToTelemetry(getUrl, 2400, 0);
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        } else {
        	url = getUrl;
        }

        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }//foreach

        final Request request = new Request.Builder()
                .url(url)
                .headers(builder.build())
                .delete()
                .build();

        return executeRequest(request);

    }

    /**
     * Reads the whole body as a string and closes it in finally, so the Response cannot be read
     * again afterwards; an IOException while reading becomes code 2200 with type 0.
     */
    public static String getResponseBody(final Response response) throws HttpConnectionException {
        // Read response stream
        final ResponseBody body = response.body();
        try {
            return body.string();
        } catch (IOException e) {
            throw new HttpConnectionException(2200, null, 0);
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * The connectivity check comes first, so an offline device never reaches the client; both
     * offline cases use code 500 and differ only in error type and localized message.
     */
    public Response executeRequest(final Request request) throws HttpConnectionException {
    	// Checking network connectivity
        if (!AccountUtils.isNetworkAvailable(mContext)) {
            // Log a telemetry event.
            if (AccountUtils.isAirplaneModeOn(mContext)) {
                logErrorToTelemetry(request.url().toString(), 500, NETWORK_UNAVAILABLE_AIRPLANE_MODE);
                throw new HttpConnectionException(500, mContext.getString(R.string.account_login_airplane_mode), NETWORK_UNAVAILABLE_AIRPLANE_MODE);
            } else {
                logErrorToTelemetry(request.url().toString(), 500, NETWORK_UNAVAILABLE_ERROR);
                throw new HttpConnectionException(500, mContext.getString(R.string.account_no_internet_connection), NETWORK_UNAVAILABLE_ERROR);
            }
        }

        Response response;

        // The two SSL exceptions and the socket exceptions are subclasses of IOException, so their
        // catch blocks must come before the general IOException block.
        try {
            response = mHttpClient.newCall(request).execute();
        } catch (SSLHandshakeException shke) {
            logErrorToTelemetry(request.url().toString(), 2308, 0);
            throw new HttpConnectionException(2308, null, 0);
        } catch (SSLPeerUnverifiedException spue) {
            logErrorToTelemetry(request.url().toString(), 2306, 0);
            throw new HttpConnectionException(2306, null, 0);
        } catch (java.net.SocketTimeoutException e) {
            logErrorToTelemetry(request.url().toString(), 500, NETWORK_TIME_OUT);
            throw new HttpConnectionException(500, mContext.getString(R.string.account_network_timeout), NETWORK_TIME_OUT);
        } catch (java.net.SocketException e) {
            logErrorToTelemetry(request.url().toString(), 500, NETWORK_TIME_OUT);
            throw new HttpConnectionException(500, mContext.getString(R.string.account_network_timeout), NETWORK_TIME_OUT);
        } catch (java.io.IOException ioe) {
            logErrorToTelemetry(request.url().toString(), 2200, 0);
            throw new HttpConnectionException(2200, null, 0);
        }

        // On success the body is left open for the caller to consume.
        if (response.isSuccessful()) {
            return response;
        } else {
            switch(response.code()){
        	// 400 and 503 are logged but not thrown: the break leads to the final return, so the
        	// caller receives a non-successful Response with its body still open.
        	case HttpURLConnection.HTTP_BAD_REQUEST:
        	case HttpURLConnection.HTTP_UNAVAILABLE:
                logErrorToTelemetry(request.url().toString(), response.code(), 0);
        		break;
        	// 401 closes the body and throws with the fixed unauthorized message and error type 7.
        	case HttpURLConnection.HTTP_UNAUTHORIZED:
                logErrorToTelemetry(request.url().toString(), response.code(), NETWORK_UNAUTHORIZED_ERROR);
                response.body().close();
                throw new HttpConnectionException(response.code(), NETWORK_UNAUTHORIZED_ERROR_MSG, NETWORK_UNAUTHORIZED_ERROR);
        	// For 428 and 403 the body is read rather than closed and carried in the exception, so
        	// callers can parse the server's error payload; if that read fails, code 2200 is
        	// thrown instead.
        	case AccountNetworkAPI.HTTP_428:
            case AccountNetworkAPI.HTTP_403:
                logErrorToTelemetry(request.url().toString(), response.code(), 0);
                throw new HttpConnectionException(response.code(), null, getResponseBody(response));
        	// Request timeout (408) and gateway timeout (504) keep their own status code but share
        	// the timeout type and message.
        	case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
        	case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                logErrorToTelemetry(request.url().toString(), response.code(), NETWORK_TIME_OUT);
                response.body().close();
                throw new HttpConnectionException(response.code(), mContext.getString(R.string.account_network_timeout), NETWORK_TIME_OUT);
        	// Any other status is replaced by code 2200, so the real status appears neither in the
        	// exception nor in telemetry.
        	default:
        		// Unknown error code
        		logErrorToTelemetry(request.url().toString(), 2200, 0);
        		response.body().close();
        		throw new HttpConnectionException(2200, null, 0);
            }
        }

        return response;
    }

    /**
     * postData is sent with the JSON media type and utf-8 charset; the reply is only returned if
     * it declares JSON content.
     */
    public String executeJSONPost(String url, Map<String, String> requestProperties,
            String postData) throws HttpConnectionException {
        if (!URLValidator.validateUrl(url)) {
            logErrorToTelemetry(url, 2400, 0);
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
            headersBuilder.add(entry.getKey(), entry.getValue());
        }//foreach

        final Request request = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .post(RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), postData))
                .build();

        final Response response = executeRequest(request);

        // Based on the response headers content type decide if the response body needs to be returned
        final String contentTypeHeader = response.header(ELEM_HEADER_CONTENT_TYPE);

        // The lower-cased header must start with "application/json": "application/json;
        // charset=utf-8" passes, while "text/html" or a missing header closes the body and throws
        // 2200. A 400 or 503 reply that reaches here with a JSON content type has its body
        // returned like a success.
        if (contentTypeHeader == null || Util.isEmpty(contentTypeHeader)
                || (contentTypeHeader.toLowerCase().indexOf(CONTENT_TYPE_JSON) != 0)) {
            logErrorToTelemetry(url, 2200, 0);
            response.body().close();
            throw new HttpConnectionException(2200, null, 0);
        }
        
        try{
            return getResponseBody(response);
        } catch(HttpConnectionException e){
            logErrorToTelemetry(url, e.getRespCode(), e.getErrorType());
            throw e;
        }
    }

    /**
     * Writes src, srcv, appsrc and appsrcv into the request body, so each credentials request
     * carries the values given to the constructor.
     */
    private void addSources(JSONObject requestBody) {
        JSONHelper.writeJONObject(requestBody, ELEM_DATA_SRC, mSrc);
        JSONHelper.writeJONObject(requestBody, ELEM_DATA_SRCV, mSrcv);
        JSONHelper.writeJONObject(requestBody, ELEM_DATA_APPSRC, mAppsrc);
        JSONHelper.writeJONObject(requestBody, ELEM_DATA_APPSRCV, mAppsrcv);
    }

    /**
     * Joins the non-empty cookies from the AccountManager singleton, each followed by
     * Constants.TOK_SEPARATOR; with only a bCookie of "B" the header is "B" plus one separator. If
     * all three are empty the map stays empty and no Cookie header is sent.
     */
    Map<String, String> getHeaders() {
        AccountManager am = (AccountManager) AccountManager.getInstance(mContext);

        String bCookie = am.getBCookie();
        String fCookie = am.getFCookie();
        String fsCookie = am.getFSCookie();

        StringBuilder b = new StringBuilder();
        if (!Util.isEmpty(bCookie)) {
            // bCookie
            b.append(bCookie);
            b.append(Constants.TOK_SEPARATOR);
        }
        if (!Util.isEmpty(fCookie)) {
            // fCookie
            b.append(fCookie);
            b.append(Constants.TOK_SEPARATOR);
        }
        if (!Util.isEmpty(fsCookie)) {
            // fsCookie
            b.append(fsCookie);
            b.append(Constants.TOK_SEPARATOR);
        }
        Map<String, String> requestProperties = new HashMap<String, String>();
        if (!Util.isEmpty(b.toString())) {
            requestProperties.put("Cookie", b.toString());
        }

        return requestProperties;
    }
	
	public Bundle requestCredentials(CredentialsRequest credentialsRequest)
            throws HttpConnectionException {

        JSONObject body = credentialsRequest.getRequestBody(mContext);

        // Sources must be added before the body is serialized on the post call below, or they
        // would not be sent.
        addSources(body);

        String url = credentialsRequest.getRequestUrl(mContext);
        
        String response = executeJSONPost(url, getHeaders(), body.toString());

		Bundle credentials = new Bundle();
		credentials.putString(AccountNetworkAPI.KEY_BODY_RESPONSE, response);
		return credentials;
	}
	
	/**
     * Logs network error to a Telemetry log.
     * @param url - The endpoint to which the request was made to.
     * @param errorCode - Could be either one of HttpURLConnection, or HttpConnectionException error codes.
     * @param errorType - One of NetworkAPI errors (e.g. timeout error, no internet connection error, etc).
     */
    private void logErrorToTelemetry(String url, int errorCode, int errorType){
        // Five fields are recorded; the SDK name from resources gets "2" appended.
        Map<String,String> params = new HashMap<String, String>(5);
        params.put("asdk_name", mContext.getString(R.string.ACCOUNT_SDK_NAME) + "2");
        params.put("asdk_ver", "9.1.0");
        params.put("asdk_url", url);
        params.put("asdk_error_code", Integer.toString(errorCode));
        params.put("asdk_error_type", Integer.toString(errorType));

        logTelemetryEvent(ASDK_NETWORK_API_ERROR, params);
    }

    /**
     * Logs a Telemetry event.
     * @param name - Name of the event.
     * @param params - Parameters to be logged along with the event.
     */
    void logTelemetryEvent(String name, Map<String,String> params){
        // Package-private rather than private, so a subclass in this package can redirect where
        // events are sent.
        TelemetryLog.getInstance().logEvent(name, params);
    }
}
