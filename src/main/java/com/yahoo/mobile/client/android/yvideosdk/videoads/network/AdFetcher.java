package com.yahoo.mobile.client.android.yvideosdk.videoads.network;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.yvideosdk.videoads.events.YHttpResponse;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads one ad: the VAST text given, or else the text the ad tag URL answers, parsed by the SDK's
 * VAST parser (with the break beacons of the current VMAP response).
 */
public class AdFetcher {

    /**
     * @return the ad, or null when there is no VAST, it does not parse, or it has no playable
     * media file
     */
    public AdObject getAdObject(Context context, String vastXml, String adPosition, String adTagUri) {
        String vast = vastXml;
        if (TextUtils.isEmpty(vast) && !TextUtils.isEmpty(adTagUri)) {
            YHttpResponse response = YHttpHandler.getInstance().getHTTPRequest(context, adTagUri);
            vast = response != null && response.isSuccess() ? response.getResponseText() : null;
        }
        if (TextUtils.isEmpty(vast)) {
            return null;
        }
        AdObject adObject = new AdObject();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException unsupported) {
                // the platform parser does not offer this feature
            }
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(vast)));
            VideoAdsSDK.vastParser.vastAdResponseParser(document, adObject);
        } catch (Exception e) {
            YLog.e(Constants.Util.LOG_TAG, "AdFetcher:getAdObject: " + adPosition + " VAST does not parse: " + e,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }
        if (!TextUtils.isEmpty(MvidParserObject.adXML)) {
            VideoAdsSDK.vastParser.extractVMAPTags(MvidParserObject.adXML, adObject);
        }
        return adObject.getAdUrls() == null ? null : adObject;
    }
}
