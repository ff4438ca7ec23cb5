/*
 * Static entry point for a video ad flow, with all state held in static fields shared by every
 * caller. bootstrapSDK checks an identifier, a context and two metadata maps, records ad tag URLs
 * and time thresholds keyed by identifier plus metadata key, and then sets the bootstrapped flag.
 * adCall needs that flag, resets shared state, parses the mvid response into MvidParserObject's
 * static fields and evaluates a rule. It then asks the network picked by AdNetworkSelectorFactory
 * for an AdObject, stores it in AdStore and returns the responses for its key. fireBeacon and
 * fireInstrumentationBeacon turn events into beacon URL lists for EventManager, and the mid-roll
 * getters read AdStore, advance a shared counter and request the next batch.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.yvideosdk.videoads.events.BeaconEvents;
import com.yahoo.mobile.client.android.yvideosdk.videoads.events.EventManager;
import com.yahoo.mobile.client.android.yvideosdk.videoads.network.AdNetwork;
import com.yahoo.mobile.client.android.yvideosdk.videoads.network.AdNetworkSelectorFactory;
import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.MvidResponseParser;
import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.VastXMLResponseParser;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration.AdParameters;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration.Config;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.AdStatus;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.BeaconValues;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.ErrorTypes;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.LogSensitivity;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.MetadataKeys;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.VastXMLElements;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.LoggingObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.MultipleAdRequests;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.RuleEvaluator;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.ScrubUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class VideoAdsSDK {

    /**
     * Set to true only at the end of a bootstrapSDK call that passes every check; adCall refuses
     * to run without it, and shutDown leaves it unchanged.
     */
    private static Boolean bootstrapped = false;

    /**
     * shutDown clears this start time to null.
     */
    public static Calendar loaderStart = null;

    /**
     * Taken from the bootstrap metadata and passed to the ad network and to EventManager for every
     * beacon batch.
     */
    public static Context mApplicationContext = null;

    /**
     * Default parser, replaced when the bootstrap metadata supplies a non-null one.
     */
    public static VastXMLResponseParser vastParser = new VastXMLResponseParser();

    public static AdUtil adUtil = new AdUtil();

    public static MvidResponseParser mvidResponseParser = new MvidResponseParser();

    public static RuleEvaluator ruleEvaluator = new RuleEvaluator();

    /**
     * Stored as the LOADERPERIOD threshold when the time metadata yields no loader period.
     */
    public static final Integer DEFAULT_SESSION_TIMEOUT = 14400;

    /**
     * Number of the mid-roll batch to use next, starting at 1. adCall prefetches this batch when
     * ad breaks exist, and each mid-roll getter reads the current batch, increments the counter
     * and prefetches the next, so the first getMidRollAds call reads batch 1 and requests batch 2.
     */
    public static Integer midRollCallCount = 1;

    public static MultipleAdRequests multipleAdReq = new MultipleAdRequests();

    /**
     * Set by fireBeacon when a TimeOut event arrives before any ad key exists; adCall checks it
     * after storing the new ad so the timeout can be reported against that key.
     */
    public static  boolean hasTimeOutOccured = false;

    public static Integer backGroundMidRollCallCount = 1;

    /**
     * Method to bootstrap the SDK
     */
    public static Boolean bootstrapSDK(VideoAdBootStrapMetadata bootStrapMetadata) {
        // The checks run in order and return false at the first failure; bootstrapped becomes true
        // only after all of them pass.
        if (bootStrapMetadata == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization metadata is null", LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        // Validate the identifier
        if (bootStrapMetadata.getIdentifier() == null || !Config.allowedConfig.contains(bootStrapMetadata.getIdentifier())) {

            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization Identifier unknown", LogSensitivity.YAHOO_SENSITIVE);

            return false;
        }
        // Check if the Context is NULL

        if (bootStrapMetadata.getContext() == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization Context is null", LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        // The context is stored before the metadata checks, so a later false return still leaves
        // mApplicationContext set while bootstrapped keeps its previous value.
        mApplicationContext = bootStrapMetadata.getContext();

        String identifier = bootStrapMetadata.getIdentifier();

        VastXMLResponseParser tempParser = bootStrapMetadata.getVastParser();

        // A null parser keeps the current one, either the default or one from an earlier
        // bootstrap.
        if (tempParser != null) {
            vastParser = tempParser;
        }

        // check if MetaData is Null or Empty
        HashMap<String, String> metaData = bootStrapMetadata.getMetaData();
        if (CollectionUtil.isNullOrEmpty(metaData)) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization metadata is null or empty", LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        // check if configs are valid
        String preRollUrl = adUtil.extractAdCall(MetadataKeys.PREROLLURL.toString(), identifier, metaData);

        // A null from extractAdCall aborts bootstrap. Each URL is stored under identifier,
        // underscore and key; for identifier "NFL" the entry is "NFL_" followed by
        // MetadataKeys.PREROLLURL.toString().
        if (preRollUrl == null)
            return false;
        AdParameters.adTags.put(identifier + "_" + MetadataKeys.PREROLLURL.toString(), preRollUrl);

        String bmprUrl = adUtil.extractAdCall(MetadataKeys.BMPRURL.toString(), identifier, metaData);
        // BMPR and CLUB URLs follow the same pattern, so a null for either returns false with the
        // earlier URL entries already in adTags.
        if (bmprUrl == null)
            return false;
        AdParameters.adTags.put(identifier + "_" + MetadataKeys.BMPRURL.toString(), bmprUrl);

        String clubUrl = adUtil.extractAdCall(MetadataKeys.CLUBURL.toString(), identifier, metaData);
        if (clubUrl == null)
            return false;
        AdParameters.adTags.put(identifier + "_" + MetadataKeys.CLUBURL.toString(), clubUrl);

        // check if configs are valid
        HashMap<String, Integer> timeMetaData = bootStrapMetadata.getTimeMetaData();

        // This is the only failure path that calls resetConfiguration for the identifier before
        // returning false.
        if (CollectionUtil.isNullOrEmpty(timeMetaData)) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization timeMetaData is null or empty", LogSensitivity.YAHOO_SENSITIVE);
            AdUtil.resetConfiguration(identifier);
            return false;
        }

        // checking if the FreeUser period configs are valid
        Integer freeUserPeriod = adUtil.extractAdTimePeriod(MetadataKeys.FREEUSERPERIOD.toString(), identifier,
                timeMetaData);
        // The free-user period is required; a null returns false without a reset.
        if (freeUserPeriod == null)
            return false;
        AdParameters.thresholdPeriod.put(identifier + "_" + MetadataKeys.FREEUSERPERIOD.toString(),
                freeUserPeriod);

        Integer loaderPeriod = adUtil.extractAdTimePeriod(MetadataKeys.LOADERPERIOD.toString(), identifier,
                timeMetaData);

        // The loader period is optional: a null falls back to DEFAULT_SESSION_TIMEOUT, so a
        // successful bootstrap always leaves a LOADERPERIOD entry.
        if (loaderPeriod == null) {
            AdParameters.thresholdPeriod.put(identifier + "_" + MetadataKeys.LOADERPERIOD.toString(),
                    DEFAULT_SESSION_TIMEOUT);// default period
        } else {

            AdParameters.thresholdPeriod.put(identifier + "_" + MetadataKeys.LOADERPERIOD.toString(),
                    loaderPeriod);
        }

        // establish the playform name

        Config.platform = ScrubUtil.getPlatformName(mApplicationContext);

        // declare the SDK is Bootstrapped
        bootstrapped = true;
        return true;

    }

    /**
     * method to make an ad Call
     */
    public static LinkedHashMap<String, VideoAdCallResponse> adCall(VideoAdCallMetadata metaData) {
        // Every early exit returns an empty map; only the path where no AdNetwork is selected
        // returns null.
        if (metaData == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:adCall: AdCallMetadata is null", LogSensitivity.YAHOO_SENSITIVE);
            return new LinkedHashMap<String, VideoAdCallResponse>();
        }

        YLog.i("videoadsdk_", "VideoAdsSDK:adCall: videoAdCallMetadata is " + metaData.toString(),
                LogSensitivity.YAHOO_SENSITIVE);

        // Both the flag and the context are required. AdUtil.resetAll runs only after these
        // guards, so a rejected call leaves the previous state alone.
        if (!bootstrapped || mApplicationContext == null) {

            YLog.e("videoadsdk_", "VideoAdsSDK:adCall: VideoAdsSDK is not bootstrapped",
                    LogSensitivity.YAHOO_SENSITIVE);

            return new LinkedHashMap<String, VideoAdCallResponse>();
        }
        // initialize the class variables
        AdUtil.resetAll();

        // check if the mvidResponse is valid
        if (!(mvidResponseParser.parseAdObject(metaData.getMvidResponse()))) {

            YLog.i("videoadsdk_", "VideoAdsSDK:adCall: mvidParsing has error",
                    LogSensitivity.YAHOO_SENSITIVE);
            // A failed mvid parse fires a NoAd instrumentation beacon with a null ad key before
            // returning an empty map.
            fireInstrumentationBeacon(AdStatus.NoAd, ErrorTypes.MvidParsingError, null);

            // mvid parsing has error.
            return new LinkedHashMap<String, VideoAdCallResponse>();
        }

        // evaluate the rule
        if (!(ruleEvaluator.evaluateRule(metaData))) {
            // no ad opportunity; fire Beacon
            YLog.i("videoadsdk_", "VideoAdsSDK:adCall: Ad Oppurtunity does not exist",
                    LogSensitivity.YAHOO_SENSITIVE);
            // When the rule finds no ad opportunity, a pre-roll opportunity event is logged and an
            // empty map is returned.
            LoggingObject obj = new LoggingObject(BeaconValues.PREROLL.getCode());
            BeaconEvents.logAdOpportunity(obj, true);
            return new LinkedHashMap<String, VideoAdCallResponse>();
        } else {
            YLog.i("videoadsdk_", "VideoAdsSDK:adCall: Ad Oppurtunity does exist",
                    LogSensitivity.YAHOO_SENSITIVE);
        }

        // adXML and the ad network come from MvidParserObject's static fields filled by
        // parseAdObject above.
        YLog.i("videoadsdk_", "VideoAdsSDK:adCall_CHECK: " + MvidParserObject.adXML + " || " + MvidParserObject.getAdNetwork(),
                LogSensitivity.YAHOO_SENSITIVE);

        // get the Ad Object from the respective adnetwork
        AdNetwork adNetwork = AdNetworkSelectorFactory.getAdNetwork();
        if (adNetwork != null) {
            // The ad is fetched for the pre-roll position; the key returned by updateAdStore is
            // used both to build the result and for any timeout beacon.
            AdObject adObject = adNetwork.getAdObject(metaData, mApplicationContext, BeaconValues.PREROLL.getCode());
            String adObjectKey = AdStore.updateAdStore(adObject);
            LinkedHashMap<String, VideoAdCallResponse> resultMap = AdStore.getAdCallResponseForKey(adObjectKey);
            // A TimeOut recorded earlier with no ad key is replayed now that a key exists.
            // fireBeacon then sends PlayerTimeOut error beacons and removes that key from the
            // store, but resultMap was already read, so the caller still receives the responses.
            if(hasTimeOutOccured){
                fireBeacon(ErrorTypes.TimeOut.toString(), adObjectKey, metaData.getExperienceName(), metaData.getExperienceMode(),
                        metaData.getSite());
            }

            // When the mvid response listed ad breaks, the mid-roll batch numbered
            // midRollCallCount is requested right away.
            if (MvidParserObject.adBreaks != null && !MvidParserObject.adBreaks.isEmpty()) {
                multipleAdReq.retrieveMultipleAds(midRollCallCount);
            }
            return resultMap;
        }

        return null;

    }

    /**
     * method to fire a beacon
     */
    public static void fireBeacon(String eventType, String adId, String experienceName, String experienceMode,
                                  String siteName) {
        YLog.i("videoadsdk_", "VideoAdsSDK:fireBeacon: event Type:adKey" + eventType + ":" + adId,
                LogSensitivity.YAHOO_SENSITIVE);

        // A null or empty event type is dropped without sending anything.
        if (eventType == null || eventType.equals("")) {
            YLog.e("videoadsdk_", "VideoAdsSDK:fireBeacon: FireBeacon eventType is null",
                    LogSensitivity.YAHOO_SENSITIVE);
            return;
        }

        // A null ad key is accepted only for TimeOut, which just sets hasTimeOutOccured for the
        // next adCall; no beacons are sent on this path.
        if (adId == null) {
            if (!ErrorTypes.TimeOut.toString().equals(eventType)) {
                YLog.e("videoadsdk_", "VideoAdsSDK:fireBeacon: FireBeacon adkey is null and EventType is not TimeOut",
                        LogSensitivity.YAHOO_SENSITIVE);
                return;
            }else{
                hasTimeOutOccured = true;
            }
        } else {
            LinkedList<String> beaconList = new LinkedList<String>();
            AdObject adObject = AdStore.getAdWithKey(adId);
            String adPosition = AdUtil.getAdPosition(adId);
            // An unknown key leaves adObject null, and then nothing is logged or sent. The checks
            // below are separate ifs, so an event name that matches several groups collects
            // beacons from each.
            if (adObject != null) {

                // A timeout with a key produces error beacons with PlayerTimeOut, logs a call
                // success followed by a start error, and removes the ad from the store.
                if (adId != null && ErrorTypes.TimeOut.toString().equals(eventType)) {
                    beaconList.addAll(adUtil.errorBeaconswithEob(adId, ErrorTypes.PlayerTimeOut));
                    BeaconEvents.logAdOppAdCall(
                            new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                            BeaconValues.ADCALL_SUCCESS.getCode(), true);
                    BeaconEvents.logAdStartError(
                            new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                            ErrorTypes.PlayerTimeOut.getCode());
                    AdStore.removeCacheEntry(adId);

                }

                // An impression sends the CSC beacons with a UUID plus the break-start URL when
                // one exists, and logs the call success and the ad start.
                if (VastXMLElements.Impression.toString().equals(eventType)) {
                    beaconList.addAll(adUtil.updateCscBeaconWithUUID(adId));
                    if (adObject.getBreakStart() != null) {
                        beaconList.add(adObject.getBreakStart());
                    }
                    BeaconEvents.logAdOppAdCall(
                            new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                            BeaconValues.ADCALL_SUCCESS.getCode(), true);
                    BeaconEvents.logAdStart(
                            new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName));

                }

                // NoAd counts as a third-party no-ad when the object has DMN redirect URLs, and as
                // a plain call failure otherwise; the ad is removed from the store in both cases.
                if (VastXMLElements.NoAd.toString().equals(eventType)) {
                    if (adObject.getDmnredirectUrls() != null && !adObject.getDmnredirectUrls().isEmpty()) {
                        beaconList.addAll(adUtil.errorBeaconswithEob(adId, ErrorTypes.ThirdPartyNoAd));
                        BeaconEvents.logAdOppAdCall(
                                new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                                BeaconValues.THIRD_PARTY_NO_AD.getCode(), true);
                    } else {
                        beaconList.addAll(adUtil.updateCscBeaconWithUUID(adId));
                        BeaconEvents.logAdOppAdCall(
                                new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                                BeaconValues.ADCALL_FAILURE.getCode(), true);
                    }

                    AdStore.removeCacheEntry(adId);

                }

                // A playback error is logged as a successful call followed by a start error, and
                // the ad is removed from the store.
                if (ErrorTypes.PlayBackError.toString().equals(eventType)) {
                    beaconList.addAll(adUtil.errorBeaconswithEob(adId, ErrorTypes.PlayBackError));
                    BeaconEvents.logAdOppAdCall(
                            new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                            BeaconValues.ADCALL_SUCCESS.getCode(), true);
                    BeaconEvents.logAdStartError(
                            new LoggingObject(adObject, adPosition, experienceMode, experienceName, siteName),
                            ErrorTypes.PlayBackError.getCode());
                    AdStore.removeCacheEntry(adId);

                }

                // Tracking events send the beacons registered for that name. start also sends
                // creativeView and fullscreen, and complete removes the ad from the store after
                // its beacons are collected.
                if (VastXMLElements.Tracking.contains(eventType)) {
                    beaconList.addAll(adUtil.getBeacons(adObject.getTracking(), eventType));
                    if ((VastXMLElements.Tracking.start.toString().equals(eventType))) {
                        beaconList.addAll(adUtil.getBeacons(adObject.getTracking(), "creativeView"));
                        beaconList.addAll(adUtil.getBeacons(adObject.getTracking(), "fullscreen"));
                    }

                    if (VastXMLElements.Tracking.complete.toString().equals(eventType)) {
                        AdStore.removeCacheEntry(adId);

                    }
                }

                // Action and click-tracking beacons are collected from the stored object without
                // changing the store.
                if (VastXMLElements.Action.contains(eventType)) {
                    beaconList.addAll(adUtil.getBeacons(adObject.getAction(), eventType));
                }

                if (VastXMLElements.ClickTracking.toString().equals(eventType)) {
                    beaconList.addAll(adUtil.getBeacons(adObject.getClickTracking()));
                }

                YLog.i("videoadsdk_", "VideoAdsSDK:fireBeacon: FireBeaconSubmitted eventType is " + eventType
                                + " beacons are" + beaconList,
                        LogSensitivity.YAHOO_SENSITIVE);

                // The collected list, which may be empty, is handed to EventManager together with
                // the bootstrap context.
                EventManager eventManager = EventManager.getInstance();
                eventManager.processEvent(mApplicationContext, beaconList);
            }

        }

    }

    /**
     * method to fire instrumentation beacon
     */

    public static void fireInstrumentationBeacon(AdStatus adStatus, ErrorTypes errorType, String adKey) {
        LinkedList<String> beaconList = new LinkedList<String>();
        // Only the NoAd status adds beacons; any other status passes an empty list to
        // processEvent. adKey may be null, as it is when adCall reports an mvid parsing error.
        if (AdStatus.NoAd.equals(adStatus)) {
            beaconList.addAll(adUtil.errorBeaconswithEob(adKey, errorType));
        }
        EventManager eventManager = EventManager.getInstance();
        eventManager.processEvent(mApplicationContext, beaconList);

    }

    /**
     * shutdown SDK
     */
    public static void shutDown() {
        // reset the timer, fire the current beacons and purge all ads from the ad store
        loaderStart = null;
        // Configuration is reset for the fixed identifier "NFL" only. Queued events are dispatched
        // before the ad store is purged.
        adUtil.resetConfiguration("NFL");
        EventManager eventManager = EventManager.getInstance();
        eventManager.dispatchEvent();
        AdStore.purgeAdStore();

    }

    /**
     * method to check if SDK is initialized
     */
    public static Boolean isInitialised() {
        return bootstrapped;
    }

    /**
     *
     * method to get Mid Roll Ad Breaks
     */

    public static LinkedHashMap<Integer, String> getAdBreaksForContent() {
        // The shared map itself is returned when it is non-empty, so a caller that changes it also
        // changes MvidParserObject.adBreaks; otherwise a new empty map is returned.
        if (MvidParserObject.adBreaks != null && !MvidParserObject.adBreaks.isEmpty()) {
            return MvidParserObject.adBreaks;

        } else {
            return new LinkedHashMap<Integer, String>();
        }
    }

    /**
     * method to get mid roll ads
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAds(Integer midRollPosition) {

        // The result is chosen by midRollCallCount, and midRollPosition plays no part in it; the
        // counter then advances and the following batch is requested.
        LinkedHashMap<String, VideoAdCallResponse> resultMap = AdStore.getMidRollAdsFor(midRollCallCount);
        midRollCallCount++;
        multipleAdReq.retrieveMultipleAds(midRollCallCount);
        return resultMap;

    }

    public static LinkedHashMap<String, VideoAdCallResponse> fillMidRollAds() {

        // Follows the same read, increment and prefetch order as getMidRollAds, but reads the live
        // mid-roll entries from the store.
        LinkedHashMap<String, VideoAdCallResponse> resultMap = AdStore.getMidRollAdsForLive();
        midRollCallCount++;
        multipleAdReq.retrieveMultipleAds(midRollCallCount);
        return resultMap;

    }

    public static LinkedHashMap<String, VideoAdCallResponse> getBestMidRollAds(long contentDuration) {

        // The store picks the ad combination that best fits contentDuration, and then the counter
        // advances and the next batch is requested as in the other mid-roll getters.
        LinkedHashMap<String, VideoAdCallResponse> resultMap = AdStore.findBestCombination(contentDuration);
        midRollCallCount++;
        multipleAdReq.retrieveMultipleAds(midRollCallCount);
        return resultMap;

    }

}
