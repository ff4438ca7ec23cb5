package com.yahoo.mobile.client.android.yvideosdk.videoads.parser;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the mvid response of a video (SapiMvidAdapter.toMvidJsonObject:
 * {"videos":{"result":[{id, duration, category, adBreaks, ad_targeting, adResponse, adData}]}})
 * into MvidParserObject:
 * <ul>
 * <li>adBreaks: the mid-roll break times, comma separated ("H:M:S:mS"), numbered from 1;</li>
 * <li>adResponse: a VMAP document; each vmap:AdBreak is kept under its breakId ("preroll",
 * "midroll") and the ads then come from the REFRESH network;</li>
 * <li>adData.result.adList[0]: its "key" object gives the ad keys (lmsId, spaceId, ...), its
 * "rule" object the evaluated rule ("@interval", "@length", "@minDuration") and its "network" the
 * ad network when there is no VMAP.</li>
 * </ul>
 */
public class MvidResponseParser {

    /**
     * @return false when the response is not such a document
     */
    public boolean parseAdObject(String mvidResponse) {
        try {
            JSONObject entry = new JSONObject(mvidResponse).getJSONObject("videos").getJSONArray("result").getJSONObject(0);
            MvidParserObject.setUuid(entry.optString("id"));
            MvidParserObject.setDuration(entry.optString("duration"));
            MvidParserObject.setCategory(entry.optString("category"));
            MvidParserObject.adTargetting = entry.optString("ad_targeting");

            String adBreaks = entry.optString("adBreaks");
            if (!TextUtils.isEmpty(adBreaks)) {
                String[] times = adBreaks.split(",");
                for (int i = 0; i < times.length; i++) {
                    MvidParserObject.addAdBreaks(i + 1, times[i].trim());
                }
            }

            JSONObject result = entry.has("adData") ? entry.getJSONObject("adData").optJSONObject("result") : null;
            JSONArray adList = result != null ? result.optJSONArray("adList") : null;
            JSONObject ad = adList != null ? adList.optJSONObject(0) : null;
            if (ad != null) {
                putAll(ad.optJSONObject("key"), true);
                putAll(ad.optJSONObject("rule"), false);
                MvidParserObject.setAdNetwork(ad.optString("network"));
            }

            String adResponse = entry.optString("adResponse");
            if (adResponse.contains("vmap:AdBreak")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException unsupported) {
                    // the platform parser does not offer this feature
                }
                Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(adResponse)));
                NodeList breaks = document.getDocumentElement().getElementsByTagName("vmap:AdBreak");
                for (int i = 0; i < breaks.getLength(); i++) {
                    AdBreak adBreak = new AdBreak(breaks.item(i));
                    MvidParserObject.adBreakMap.put(adBreak.getBreakId(), adBreak);
                }
                MvidParserObject.setAdXML(adResponse);
                MvidParserObject.setAdNetwork(Constants.AdNetworks.REFRESH.toString());
            }
            return true;
        } catch (Exception e) {
            YLog.e(Constants.Util.LOG_TAG, "MvidResponseParser:parseAdObject: " + e,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
    }

    private static void putAll(JSONObject values, boolean adKeys) {
        if (values == null) {
            return;
        }
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (adKeys) {
                MvidParserObject.addAdKeys(key, values.optString(key));
            } else {
                MvidParserObject.addAdEvaluatedRule(key, values.optString(key));
            }
        }
    }
}
