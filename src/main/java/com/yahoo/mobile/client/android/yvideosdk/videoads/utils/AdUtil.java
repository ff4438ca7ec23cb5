/*
 * Static helpers for the video ad code. They read settings and ad keys cached in
 * MvidParserObject's static maps, and they pick ad call URLs and threshold periods out of
 * configuration maps. They also rewrite tracking beacon URLs from the AdObject that AdStore holds
 * under a given ad id. Error and impression beacons are rewritten the same way: a client uuid, ad
 * sequence fields taken from the ad id and duration, and redirect-domain fields are inserted
 * before a version marker. resetAll clears the cached metadata, the ad store and the VideoAdsSDK
 * call counters, so later lookups find empty state until metadata is parsed again.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Utility functions that will be used more than once
 */
public class AdUtil {

    /**
     * Returns value from metadata
     *
     * @param key -- to identify the value from metadata
     * @return corresponding value of the key, empty string if the key doesnot exists
     */
    public static String getValue(String key) {
        // A missing key gives "" rather than null. A value containing a space is URL-encoded, so
        // "a b" comes back as "a+b". A value without spaces is returned as stored, even if it
        // holds other special characters.
        return MvidParserObject.settings.containsKey(key) ? (MvidParserObject.settings.get(key).contains(" ") ? urlEncode(MvidParserObject.settings.get(key)) : MvidParserObject.settings.get(key)) : "";
    }

    /**
     * Function to encode the adtags containing special characters.
     *
     * @param value -- value to be encoded
     * @return Encoded value
     */
    public static String urlEncode(String value) {
        String encodedVal = "";
        try {
            // UTF-8 is a charset every Java platform must support; if encoding threw anyway, the
            // empty initial value would be returned.
            encodedVal = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encodedVal;
    }

    /**
     * Returns ad tag
     *
     * @param adCallKey     to get the adcall from hashMap
     * @param typeOfAd      for which ad type, ad tag to be returned
     * @param adCallUrlsMap HashMap of adTags
     * @return ad tag corresponding to typeOfAd and Experience name, null if the adCallKey is not present
     */
    public static String extractAdCall(String adCallKey, String typeOfAd, HashMap<String, String> adCallUrlsMap) {
        String extractedAdCall = null;
        // A key mapped to null is treated like a missing key, so both cases log, reset the
        // configuration and return null.
        if (adCallUrlsMap.containsKey(adCallKey) && adCallUrlsMap.get(adCallKey) != null) {
            extractedAdCall = adCallUrlsMap.get(adCallKey);
        } else {
            YLog.e("videoadsdk_",
                    "AdUtil:extractAdCall Initialization metadata hashMap doesnot contain the key: " + adCallKey + " or the value of key: " + adCallKey + " is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);

            // A miss drops every URL and period entry for this ad type from the shared
            // configuration, not only the requested key, so later lookups for the same typeOfAd
            // also miss.
            AdUtil.resetConfiguration(typeOfAd);
        }
        return extractedAdCall;
    }

    /**
     * Same lookup as extractAdCall, but over the threshold periods; a miss only logs and returns
     * null, without resetting the configuration.
     */
    public static Integer extractAdTimePeriod(String adCallKey, String typeOfAd, HashMap<String, Integer> thresholdPeriodMap) {
        Integer timePeriod = null;
        if (thresholdPeriodMap.containsKey(adCallKey) && thresholdPeriodMap.get(adCallKey) != null) {
            timePeriod = thresholdPeriodMap.get(adCallKey);
        } else {
            YLog.e("videoadsdk_",
                    "AdUtil:extractAdTimePeriod Initialization metadata hashMap doesnot contain the key: " + adCallKey + " or the value of key: " + adCallKey + " is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return timePeriod;
    }

    /**
     * Removes the adcall urls of typeofad from hashmap
     *
     * @param typeOfAd
     */
    public static void resetConfiguration(String typeOfAd) {
        // Keys are typeOfAd, an underscore, then the metadata key name. Three ad tag entries and
        // two threshold entries are removed, and keys that are absent are simply skipped by
        // remove.
        Configuration.AdParameters.adTags.remove(typeOfAd + "_" + Constants.MetadataKeys.PREROLLURL.toString());
        Configuration.AdParameters.adTags.remove(typeOfAd + "_" + Constants.MetadataKeys.BMPRURL.toString());
        Configuration.AdParameters.adTags.remove(typeOfAd + "_" + Constants.MetadataKeys.CLUBURL.toString());
        Configuration.AdParameters.thresholdPeriod.remove(typeOfAd + "_" + Constants.MetadataKeys.FREEUSERPERIOD.toString());
        Configuration.AdParameters.thresholdPeriod.remove(typeOfAd + "_" + Constants.MetadataKeys.LOADERPERIOD.toString());
    }

    /**
     * Returns -- LmsId/SessionType/SiteId
     *
     * @param key to get the value Ex: SessionType
     * @return Corresponding value for the key
     */
    public static String getAdDetails(String key) {
        // A missing key yields "" rather than null.
        return MvidParserObject.adKeys.containsKey(key) ? MvidParserObject.adKeys.get(key) : "";
    }

    /**
     * Returns a new list with every error beacon of the stored ad rewritten for errorType. URLs
     * containing the host marker checked below get the uuid, error code and ad fields spliced in
     * at "eob$"; any other URL gets its [ERRORCODE] macro replaced with the mapped numeric code. A
     * null errorType, an unknown adId or an ad without error beacons gives an empty list, never
     * null.
     */
    public static LinkedList<String> errorBeaconswithEob(String adId, Constants.ErrorTypes errorType) {
        LinkedList<String> errorBeacons = null;
        String errorUrl = "";
        AdObject adObj = AdStore.getAdWithKey(adId);
        LinkedList<String> errorBeaconsList = new LinkedList<String>();
        HashMap<String, String> dmrDtls = null;
        Long adDuration = null;

        if (adObj != null) {
            errorBeacons = adObj.getError();
            dmrDtls = adObj.getDmnredirectUrls();
            adDuration = adObj.getDuration();
        }

        if (errorType != null) {
            if (errorBeacons != null && !errorBeacons.isEmpty()) {
                Iterator<String> errorBeaconsItr = errorBeacons.iterator();
                while (errorBeaconsItr.hasNext()) {
                    errorUrl = errorBeaconsItr.next();
                    if (errorUrl.indexOf("://csc.beap") != -1) {
                        // String.replace rewrites every "eob$" in the URL. Example: "...,eob$x"
                        // with adId "a_b_1_2" and duration 15 becomes
                        // "...,cuuid$<uuid>,eob$yvap_code=<code>:adb=1:sn=2:dur=15:dmn_1=:dmn_n=:pver=androidApp:x"
                        // when the ad has no redirect domains.
                        errorBeaconsList.add(errorUrl.replace("eob$", "cuuid$" + MvidParserObject.getUuid() + ",eob$yvap_code=" + errorType.getCode() + ":" + getAdSeqInfo(adId, adDuration) + getDmnRedirectUrls(dmrDtls, ":") + "pver=androidApp:"));
                    } else {
                        errorBeaconsList.add(errorUrl.replace("[ERRORCODE]", Integer.toString(Constants.BRXYErrorMapping.getBRXCode(errorType.getCode()))));
                    }
                }
            }
        }
        return errorBeaconsList;
    }

    /**
     * Applies the same splice as errorBeaconswithEob to impression beacons, without the yvap_code
     * field. URLs without the marker are copied unchanged, and an unknown adId yields an empty
     * list.
     */
    public static LinkedList<String> updateCscBeaconWithUUID(String adId) {
        LinkedList<String> impressionBeacons = null;
        String impressionUrl = "";
        AdObject adObj = AdStore.getAdWithKey(adId);
        LinkedList<String> impressionBeaconsList = new LinkedList<String>();
        HashMap<String, String> dmrDtls = null;
        Long adDuration = null;

        if (adObj != null) {
            impressionBeacons = adObj.getImpression();
            dmrDtls = adObj.getDmnredirectUrls();
            adDuration = adObj.getDuration();
        }

        if (impressionBeacons != null && !impressionBeacons.isEmpty()) {
            Iterator<String> impBeaconsItr = impressionBeacons.iterator();
            while (impBeaconsItr.hasNext()) {
                impressionUrl = impBeaconsItr.next();
                if (impressionUrl.indexOf("://csc.beap.") != -1) {
                    impressionBeaconsList.add(impressionUrl.replace("eob$", "cuuid$" + MvidParserObject.getUuid() + ",eob$" + getAdSeqInfo(adId, adDuration) + getDmnRedirectUrls(dmrDtls, ":") + "pver=androidApp:"));
                } else {
                    impressionBeaconsList.add(impressionUrl);
                }
            }
        }
        return impressionBeaconsList;
    }

    /**
     * With a null id, every field is empty. Otherwise the third and fourth underscore-separated
     * parts become adb and sn, so the id needs at least four parts. Example: "x_y_2_1" with
     * duration 30 gives "adb=2:sn=1:dur=30:"; a null duration prints "dur=null:".
     */
    private static String getAdSeqInfo(String adId, Long adDuration) {
        String adSeqInfo = "adb=:sn=:dur=:";

        if (adId == null)
            return adSeqInfo;

        String[] split = adId.split("_");
        adSeqInfo = "adb=" + split[2] + ":sn=" + split[3] + ":dur=" + adDuration + ":";

        return adSeqInfo;
    }

    /**
     * encodedRule is the separator written after each field, and callers here pass ":". A null or
     * empty map gives empty fields. Example: {dmn_1=a.com} with ":" gives "dmn_1=a.com:dmn_n=:"
     * because the absent key comes back as "" from getdmnDetails.
     */
    public static String getDmnRedirectUrls(HashMap<String, String> dmrDtls, String encodedRule) {
        if (dmrDtls == null || dmrDtls.isEmpty()) {
            return "dmn_1=:dmn_n=:";
        } else {
            return "dmn_1=" + getdmnDetails(dmrDtls, "dmn_1") + encodedRule + "dmn_n=" +
                    getdmnDetails(dmrDtls, "dmn_n") + encodedRule;
        }
    }

    public static String getdmnDetails(HashMap<String, String> dmnNDtls, String key) {
        String encRedirectNUrl = "";
        if (dmnNDtls != null && dmnNDtls.containsKey(key)) {
            encRedirectNUrl = dmnNDtls.get(key);
        }
        return encRedirectNUrl;
    }

    public static LinkedList<String> getBeacons(HashMap<String, LinkedList<String>> beaconsList, String beaconId) {
        // The fallback is a fresh empty list that is not put into the map, so adding to it leaves
        // beaconsList unchanged. A key mapped to null still returns null.
        return (beaconsList != null && beaconsList.containsKey(beaconId)) ? beaconsList.get(beaconId) : new LinkedList<String>();
    }

    public static LinkedList<String> getBeacons(LinkedList<String> beaconsList) {
        return beaconsList == null ? new LinkedList<String>() : beaconsList;
    }

    /**
     * @return Returns network Id from MvidParser object for a given network name
     * Ex: adsense is assigned to Id --> 1
     */
    public static String extractIdForNetwork(String network) {
        // Reverse lookup. It returns the first key whose value's toString equals network, in the
        // map's iteration order, or null when nothing matches; a null network never matches.
        String networkId = null;
        for (Map.Entry apparatus : MvidParserObject.networkModules.entrySet()) {
            if (apparatus.getValue().toString().equals(network)) {
                networkId = apparatus.getKey().toString();
                break;
            }
        }
        return networkId;
    }

    /**
     * @return domain for a given url
     */
    public static String domainParser(String url) {
        String domain = "";
        if (url != null && !"".equals(url)) {
            try {
                String urlWithoutProtocol = url.substring(url.indexOf("://") + 3);
                int slashIndex = urlWithoutProtocol.indexOf("/");
                domain = slashIndex == -1 ? urlWithoutProtocol : urlWithoutProtocol.substring(0, slashIndex);
            } catch (Exception e) {
                YLog.e("videoadsdk_",
                        "VastXMLResponseParser:domainParser: domain parsing has an exception for redirectUrl:" + url, Constants.LogSensitivity.YAHOO_SENSITIVE);
                // This marker separates a parsing failure from the "" returned for null or empty
                // input.
                domain = "ErrorInParsing";
            }
        }
        return domain;
    }

    /**
     * Utility function extract first Ad from Ad Pod and returns the corresponding XML
     *
     * @param AdPod
     * @return First Ad corresponding response Vast XML, empty string if does't exists
     */
    public static String extractFirstAd(String AdPod) {
        String vastXmlString = "";

        if (AdPod.indexOf("</Ad>") != -1 && AdPod.indexOf("<VAST") != -1) {
            // Keeps the text from the first "<VAST" up to the first "</Ad>", then closes both
            // tags, so later ads in the pod are dropped. Example:
            // "<VAST><Ad>1</Ad><Ad>2</Ad></VAST>" gives "<VAST><Ad>1</Ad></VAST>".
            vastXmlString = AdPod.substring(AdPod.indexOf("<VAST"), AdPod.indexOf("</Ad>"));
            vastXmlString = vastXmlString + "</Ad></VAST>";
        }
        return vastXmlString;
    }

    /**
     * Utility function which purges all global objects
     * __Accomplished by__
     * 1. cached metaData -- MvidParserObject
     * 2. ad storae -- AdStore
     * 3. Reset timeOut at VideoAdsSDK level
     * 4. Reset midrollcall count
     */
    public static void resetAll() {
        MvidParserObject.resetMvidParserObject();
        AdStore.purgeAdStore();
        VideoAdsSDK.hasTimeOutOccured = false;
        // Both mid-roll counters restart at 1, not 0.
        VideoAdsSDK.backGroundMidRollCallCount = 1;
        VideoAdsSDK.midRollCallCount = 1;
    }

    /**
     * Each tag's value runs from just after the tag to the next comma, so every tag present must
     * be followed by a comma. Example: "bi$12,cr$34,agp$56," sets booking 12, creative 34 and
     * placement 56. A tag that is absent leaves that field as it was.
     */
    public static void parseCreativeBookingId(AdObject adObj, String creText) {
        String value;
        if (creText != null && adObj != null) {
            if (creText.contains("bi$")) {
                value = creText.substring(creText.indexOf("bi$") + 3);
                value = value.substring(0, value.indexOf(","));
                adObj.setBookingId(value);
            }
            if (creText.contains("cr$")) {
                value = creText.substring(creText.indexOf("cr$") + 3);
                value = value.substring(0, value.indexOf(","));
                adObj.setCreativeId(value);
            }
            if (creText.contains("agp$")) {
                value = creText.substring(creText.indexOf("agp$") + 4);
                value = value.substring(0, value.indexOf(","));
                adObj.setPlacementId(value);
            }
        }
    }

    public static String selectiveEncode(AdObject object) {
        // Only these nine characters are percent-escaped. Everything else, including spaces and
        // "%" itself, passes through, so existing escapes such as "%20" are not encoded a second
        // time.
        return object.getRedirectUrl().replace("|", "%7C").replace("\"", "%22").replace("<", "%3C")
                .replace(">", "%3E").replace("#", "%23").replace("{", "%7B").replace("}", "%7D")
                .replace("[", "%5B").replace("]", "%5D");
    }

    public static String getAdPosition(String adKey) {
        String adPosition = "unknown";
        String[] adKeySlices = adKey.split("_");
        // Only a key with exactly five underscore-separated parts has a position. Example:
        // "a_b_1_2_pre" gives "pre", while a four-part key gives "unknown".
        if (adKeySlices.length == 5) {
            adPosition = adKeySlices[4];
        }
        return adPosition;
    }

}
