/*
 * Builds and sends one GET ad request per ad break through a single static Volley queue that is
 * created on first use. The request URL combines the ad server base from the feature config with
 * the lms id, the network's space-id override and the ads-per-break count from the parsed
 * metadata, a break marker and a timestamp. Errors are logged together with the current AdStore
 * size.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.yvideosdk.videoads.events.XmlRequest;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

public class MultipleAdRequests {

    private static final Integer MARKETING_AD_BREAK = 3;
    /**
     * Static, so every instance shares one queue; it is created once and never replaced.
     */
    private static RequestQueue sQueue;

    static void initNetworkUtils(Context context) {

        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context);
        }
    }

    static void queueRequest(Request<String> request) {

        if (sQueue == null) {
            // When the queue was not set up beforehand, it is created from the application context
            // stored in VideoAdsSDK. A null request is ignored.
            initNetworkUtils(VideoAdsSDK.mApplicationContext);
        }

        if (request != null) {
            sQueue.add(request);
        }
    }

    public void retrieveMultipleAds(Integer adBreak) {

        String reqURL = buildClientAdReq(adBreak);

        Request<String> strReq = new XmlRequest<String>(Request.Method.GET, reqURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                YLog.e("videoadsdk_", "MultipleAdRequests:retrieveMultipleAds: " +
                        "Error occured when multipleAds are returned. current adStore size:" + AdStore.adStore.size(), Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        });

        // Caching is off, and the rand timestamp also makes every URL unique, so each ad break
        // fetches fresh ads.
        strReq.setShouldCache(false);


        queueRequest(strReq);
    }

    /**
     * Example: with adsPerBreak "2", break 3 sends "l=n3VID" while any other break sends
     * "l=n2VID".
     */
    private String buildClientAdReq(Integer adBreak) {

        AdUtil adUtil = new AdUtil();
        String timeStamp = Long.toString(System.currentTimeMillis());

        String lmsId = MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString());
        // Setting keys are this prefix plus a suffix with no separator, so network id 1 gives
        // "NETWORK.1adsPerBreak"; an unmatched network gives the prefix "NETWORK.null".
        String networkParamName = "NETWORK." + AdUtil.extractIdForNetwork(MvidParserObject.getAdNetwork());
        String overrideSpaceId = AdUtil.getValue(networkParamName + "spaceIdOverride");

        // A missing or empty setting means "4". breakCount is its numeric form, falling back to 4
        // when the value does not parse.
        String adsPerBreak = AdUtil.getValue(networkParamName + "adsPerBreak").equals("") ?
                "4" : AdUtil.getValue(networkParamName + "adsPerBreak");

        Integer breakCount;
        try {
            breakCount = Integer.parseInt(adsPerBreak);
        } catch (Exception e) {
            breakCount = 4;
        }

        // The marketing ad break requests one ad more than configured
        String h = YVideoSdk.getInstance().getFeatureManager().getConfig().getString("ad_server_url", "https://adserver.example/a") + "?c=x" + "&p=Not%20Used&f=" + overrideSpaceId +
                "&pn=yauto&rs=lmsid:" + lmsId + "&l=n" +
                (adBreak.intValue() == MARKETING_AD_BREAK.intValue() ? Integer.toString(breakCount + 1) : adsPerBreak) +
                "VID&at=content%3D" + "%22" + "flv_as3%3B" + "xml_ver_2.0vast" + "%3B" + "vpaidt_none%3Bv1%3Bv7%3Bv8%3Bflv_as2%3B" + "%22" + "%20" +
                "vid.forcead=1%20" + "%20" + "Screen_App" + "=" +
                "%22" + "Yes" + "%22" + "%20" + "%20" + "adBreak=" + "%22" + adBreak + "%22" + "%20" +
                "&rand=" + timeStamp;

        return h;
    }
}
