/*
 * Issues a Volley request for a VAST ad response and, while parsing it, splits the body into
 * individual Ad elements. Each one is rewrapped as a standalone VAST 2.0 document, turned into an
 * ad object by AdFetcher and stored in AdStore as a numbered mid-roll pod entry. The raw response
 * text is then passed unchanged to the listener, and the shared mid-roll call counter in
 * VideoAdsSDK is advanced once per VAST response.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.yvideosdk.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.yvideosdk.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class XmlRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    //Headers
    private final Map<String, String> headers;

    public XmlRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this( method, url, null, listener, errorListener);
    }

    /**
     * headerMap may be null; the four-argument constructor passes null so that Volley's default
     * headers are used instead.
     */
    public XmlRequest(int method, String url, Map<String, String> headerMap, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super( method, url, errorListener);
        headers = headerMap;
        mListener = listener;
    }

    /**
     * Adding the custom headers via volley library
     */
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // A non-null map replaces Volley's default headers entirely rather than being merged with
        // them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public Request.Priority getPriority() {
        // IMMEDIATE is Volley's highest priority, so this request is dispatched ahead of queued
        // requests with lower priority.
        return Request.Priority.IMMEDIATE;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> parsedResponse;
        try {
            // The bytes are always decoded as UTF-8, whatever charset the response headers
            // declare.
            String networkResponse = new String(response.data, "UTF-8");
            AdFetcher adsFetcher = new AdFetcher();
            // Only bodies containing a closing VAST tag are split into ads; any other body passes
            // through untouched. The inner text starts after the first '>' that follows "<VAST".
            // If "<VAST" is absent, the search starts from -1, which is treated as 0, so the inner
            // text starts after the first '>' in the body.
            if( networkResponse != null && !"".equals(networkResponse) &&
                    networkResponse.indexOf("</VAST>") != -1 ) {
                // VAST tags are specified between "<VAST version="2.0">" and "</VAST>"
                // extract response string between ">" and "</VAST>"
                String networkResponseInner =
                        networkResponse.substring(networkResponse.indexOf(">", networkResponse.indexOf("<VAST"))+1,
                                networkResponse.indexOf("</VAST>"));
                // Pod positions start at 1: a response holding three Ad elements stores them with
                // indexes 1, 2 and 3, all under the same call count.
                Integer midRollPodIndex = 1;
                // multiple MidRoll ads availability check
                // Loop through network response and pick multiple ads for MidRoll time
                while(networkResponseInner.indexOf("</Ad>") != -1 ) {
                    // picking single MidRoll ad from the whole network response.
                    String modifiedNetworkResponse = networkResponseInner.substring(0,networkResponseInner.indexOf("</Ad>")+5);

                    StringBuffer sb = new StringBuffer();
                    // Each slice runs up to and including its "</Ad>" (5 characters), so any text
                    // between ads is carried along and trimmed only at its ends. The envelope lets
                    // AdFetcher parse each ad as a complete document.
                    sb.append("<VAST version=\"2.0\">").append(modifiedNetworkResponse.trim()).append("</VAST>");

                    // Process the Ads and update the ad store with them
                    AdStore.updateAdStore(adsFetcher.getAdObject(VideoAdsSDK.mApplicationContext,
                            sb.toString(), Constants.BeaconValues.MIDROLL.getCode(), null), VideoAdsSDK.backGroundMidRollCallCount,
                            midRollPodIndex, Constants.BeaconValues.MIDROLL.getCode());

                    // Dropping the consumed slice lets the next pass find the next "</Ad>". The
                    // loop ends when no closing tag remains, so any text after the last ad is
                    // ignored.
                    networkResponseInner = networkResponseInner.substring(networkResponseInner.indexOf("</Ad>") + 5);
                    midRollPodIndex++;
                }
                // The counter below is bumped only after every pod is stored, so all ads from this
                // response use the value it had before the increment.
                YLog.i("videoadsdk_", "XmlRequest:parseNetworkResponse: current adStore size:" + AdStore.adStore.size(), Constants.LogSensitivity.YAHOO_SENSITIVE);
                // upon each activity call of MidRoll APIs we are incrementing this count
                VideoAdsSDK.backGroundMidRollCallCount++;
                // The listener receives the complete raw body, not the split ads. Because
                // Response.success is given a String, T must be String for deliverResponse to
                // work.
                parsedResponse = (Response<T>) Response.success(networkResponse, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                parsedResponse = (Response<T>) Response.success(networkResponse, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A charset that cannot be decoded becomes a ParseError.
            parsedResponse = Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure becomes a plain VolleyError that carries only the message. This
            // includes a substring index error from malformed VAST markup and an exception from ad
            // processing.
            parsedResponse = Response.error(new VolleyError(e.getMessage()));
        }
        return parsedResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        // Receives the value produced by parseNetworkResponse; errors go to the errorListener
        // passed to super instead.
        mListener.onResponse(response);
    }
}
