package com.yahoo.mobile.client.android.yvideosdk.videoads.cache;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * AdStore acts as a local database to store ads by :
 * 1. Provides ad objects to AdSDK based on the cache key.
 * 2. Optimally selects ads for preroll/postroll/midroll which combines within the specified times.
 * 3. Provides current state of the store to AdSDK.
 * 4. Helper functions to manipulate the store and its objects.
 */
public class AdStore {
    /**
     * Shared across the process. LinkedHashMap keeps insertion order, so iteration returns entries
     * in the order they were added.
     */
    public static LinkedHashMap<String, AdObject> adStore = new LinkedHashMap<String, AdObject>();
    /**
     * Counts adds since the last purge, including adds that replaced an existing key.
     */
    public static Integer adCount = 0;

    /**
     * Called when AdObject is parsed to add it to the store.
     *
     * @param parsedAdObject AdObject parsed to add to the store.
     * @return Cache key for the entry in adStore.
     */
    public static String updateAdStore(AdObject parsedAdObject) {
        String cacheKey=null;
        if(parsedAdObject != null) {
            // Every ad added this way gets the same key for a given uuid and network. A later one
            // replaces the earlier entry while adCount still grows.
            cacheKey = generateKey(parsedAdObject,0, 0, Constants.BeaconValues.PREROLL.getCode());
            adStore.put(cacheKey, parsedAdObject);
            YLog.i("videoadsdk_", "AdStore: updateAdStore adding Cache Entry:" + cacheKey, Constants.LogSensitivity.YAHOO_SENSITIVE);
            adCount++;
        }
        return cacheKey;
    }

    /**
     * Called when AdObject is parsed to add it to the store.
     *
     * @param parsedAdObject AdObject parsed to add to the store.
     * @param midrollPosition Midroll position for that Ad.
     * @param sequence Sequence for that Ad.
     * @param type Type of the Ad.
     * @return Cache key for the entry in adStore.
     */
    public static String updateAdStore(AdObject parsedAdObject,Integer midrollPosition, Integer sequence, String type) {
        String cacheKey=null;
        if(parsedAdObject != null) {
            cacheKey = generateKey(parsedAdObject, midrollPosition, sequence, type);
            adStore.put(cacheKey, parsedAdObject);
            YLog.i("videoadsdk_", "AdStore: updateAdStore adding Cache Entry:"+ cacheKey, Constants.LogSensitivity.YAHOO_SENSITIVE);
            adCount++;
        }
        return cacheKey;
    }

    /**
     * Generates a key based on AdObject.
     *
     * @param parsedAdObject AdObject parsed to add to the store.
     * @param midrollPosition Midroll position for that Ad.
     * @param sequence Sequence for that Ad.
     * @param type Type of the Ad.
     * @return Cache key for that Ad.
     */
    private static String generateKey(AdObject parsedAdObject,Integer midrollPosition, Integer sequence, String type) {
        String newCacheKey=null;
        String adNetworkTokens[] = MvidParserObject.getAdNetwork().split("_");
        // The key layout is uuid_network_midroll_sequence_type. Only the part of the ad network
        // before its first "_" is kept, so the midroll position stays at token 2. For example,
        // uuid "abc", network "net_x", midroll 30 and sequence 1 give "abc_net_30_1_" followed by
        // the type. The key comes from MvidParserObject state, not from parsedAdObject.
        newCacheKey = MvidParserObject.getUuid() + "_" + adNetworkTokens[0] + "_" + midrollPosition + "_" + sequence + "_" + type;
        return newCacheKey;
    }

    /**
     * Resets AdStore
     */
    public static void purgeAdStore() {
        adCount=0;
        adStore.clear();
    }

    /**
     * Provides AdCallResponse for the specified cache key.
     *
     * @param cacheKey Cache key in adStore.
     * @return LinkedHashMap of cache key with AdCallResponse.
     */
    public static LinkedHashMap<String,VideoAdCallResponse> getAdCallResponseForKey(String cacheKey){
        LinkedHashMap<String,VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        VideoAdCallResponse response=null;
        // Returns an empty map when the key is null or absent.
        if(adStore.containsKey(cacheKey) && cacheKey !=null) {
            response = generateAdCallResponse(cacheKey);
            adCallResponses.put(cacheKey, response);
        }
        return adCallResponses;
    }

    /**
     * Provides AdObject for that cache key.
     *
     * @param cacheKey Cache key in adStore.
     * @return AdObject corresponding to the cache key.
     */
    public static AdObject getAdWithKey(String cacheKey) {
        AdObject currentAdObject = null;
        // Returns null when the key is null or absent.
        if (cacheKey != null && !adStore.isEmpty() && adStore.containsKey(cacheKey))
            currentAdObject = adStore.get(cacheKey);
        return currentAdObject;
    }

    /**
     * Private helper function to generate the AdCallResponse for an entry in the store.
     *
     * @param entryKey Key for the entry in the store.
     * @return AdCallResponse for the entry.
     */
    private static VideoAdCallResponse generateAdCallResponse(String entryKey) {
        // entryKey must be present in adStore. The callers shown check containsKey or iterate over
        // existing keys.
        AdObject adObject = adStore.get(entryKey);
        VideoAdCallResponse response = new VideoAdCallResponse();
        response.setAdId(adObject.getAdId());
        response.setCreativeAdId(adObject.getCreativeAdId());
        response.setDuration(adObject.getDuration());
        if(adObject.getAdUrls()!=null) {
            // A non-null URL list must hold at least one element.
            String adUrl = adObject.getAdUrls().get( adObject.getAdUrls().size()-1); // always use the last Url
            URL url;
            try {
                url = new URL(adUrl);
                response.setAdUrl(url);
            } catch (MalformedURLException e) {
                YLog.i("videoadsdk_", "AdStore: generateAdCallResponse has malformed Url", Constants.LogSensitivity.YAHOO_SENSITIVE);
                VideoAdsSDK.fireInstrumentationBeacon(Constants.AdStatus.NoAd, Constants.ErrorTypes.URLError, entryKey);
                // A malformed ad URL yields an empty response with no ids or duration, after a
                // NoAd beacon is fired.
                return new VideoAdCallResponse();
            }
        }
        if(adObject.getClickThroughUrl()!=null) {
            URL clickThroughUrl ;
            try {
                // A malformed click-through URL is left unset without failing the response.
                clickThroughUrl = new URL(adObject.getClickThroughUrl());
                response.setClickThroughUrl(clickThroughUrl);
            } catch (MalformedURLException e) {
            }
        }
        return response;
    }

    /**
     * Null, empty and unknown keys are ignored. adCount is not changed.
     */
    public static void removeCacheEntry(String currentAdCacheKey) {
        if (currentAdCacheKey != null && !"".equals(currentAdCacheKey) && adStore.containsKey(currentAdCacheKey)){
            YLog.i("videoadsdk_", "AdStore: removeCacheEntry removing Cache Entry:"+ currentAdCacheKey, Constants.LogSensitivity.YAHOO_SENSITIVE);
            adStore.remove(currentAdCacheKey);
        }
    }

    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAdsFor(Integer midRollPosition) {
        LinkedHashMap<String,VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        VideoAdCallResponse response=null;
        Set set = adStore.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry)iterator.next();
            // Relies on the key layout from generateKey, where token 2 is the midroll position, so
            // "30" matches "abc_net_30_1_...".
            String[] adTokenisedCacheKey = ((mentry.getKey().toString())).split("_");
            if (midRollPosition.toString().equals(adTokenisedCacheKey[2])){
                response = generateAdCallResponse(mentry.getKey().toString());
                adCallResponses.put(mentry.getKey().toString(), response);
            }
        }
        return adCallResponses;
    }

    /**
     * Returns every entry in insertion order, whatever its midroll position.
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAdsForLive() {
        LinkedHashMap<String,VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        VideoAdCallResponse response=null;
        Set set = adStore.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry)iterator.next();
            response = generateAdCallResponse(mentry.getKey().toString());
            adCallResponses.put(mentry.getKey().toString(), response);
        }
        return adCallResponses;
    }

    /**
     * Picks ads whose total duration reaches timeLeft with the least overshoot. The result is
     * keyed by cache key and ordered by ascending duration. It is empty if no ad has a positive
     * duration.
     */
    public static LinkedHashMap<String,VideoAdCallResponse> findBestCombination (long timeLeft) {
        LinkedHashMap<String,VideoAdCallResponse> finalAdResponses = new LinkedHashMap<>();
        List<Long> duration = new ArrayList<>();
        Map<String,AdObject> beforeFlattenedStore = new LinkedHashMap<>();
        Map<String,AdObject> afterFlattenedStore = new LinkedHashMap<>();
        List<String> adKeys = new ArrayList<>();

        List<Integer> pickedIndices;
        // The filter must run first. It removes ads with a null or non-positive duration from
        // adStore itself, and the sort below unboxes every duration.
        if (!isAdStoreEmptyAfterDurationFilter()) {
            // Collections.sort is stable, so ads of equal duration keep their insertion order.
            List<Map.Entry<String, AdObject>> sortedStore = sortAdStoreEntriesBasedOnAdDuration();

            for(Map.Entry<String,AdObject> entry : sortedStore) {
                beforeFlattenedStore.put(entry.getKey(), entry.getValue());
                duration.add(entry.getValue().getDuration());
                adKeys.add(entry.getKey());
            }
            pickedIndices = getBestIndexCombo(timeLeft, duration);
            // generate the actual map
            if (pickedIndices != null && !pickedIndices.isEmpty()){
                // Picked indices come in ascending order, so the result stays in
                // ascending-duration order.
                for(int i=0; i<pickedIndices.size();i++){
                    String pickedKey = adKeys.get(pickedIndices.get(i));
                    afterFlattenedStore.put(pickedKey,beforeFlattenedStore.get(pickedKey));
                }
                Set set = afterFlattenedStore.entrySet();
                Iterator iterator = set.iterator();
                while(iterator.hasNext()) {
                    Map.Entry mentry = (Map.Entry)iterator.next();
                    finalAdResponses.put(mentry.getKey().toString(), generateAdCallResponse(mentry.getKey().toString()));
                }
            }
        }
        return finalAdResponses;
    }

    /**
     * Tries each start index in ascending-duration order and keeps the combination with the
     * smallest overshoot of maxTime. If all ads together fall short, the first result, which holds
     * every index, is returned.
     */
    private static List getBestIndexCombo(long maxTime, List<Long> duration) {
        int startIndex = 0;
        List indexCombo = null;
        Long exceed = null;
        while (startIndex < duration.size()) {
            Combination comb = getCombination(duration, maxTime, startIndex);
            // comb.exceed is never null here, because getCombination always runs its outer loop at
            // least once when startIndex < duration.size().
            if (exceed == null || ((comb.exceed >= 0) && (comb.exceed <= exceed))) {
                indexCombo = comb.indexCombo;
                exceed = comb.exceed;
            }
            if (((exceed == 0) && (indexCombo != null))) {
                break;
            }
            startIndex++;
        }
        return indexCombo;
    }

    private static List<Map.Entry<String, AdObject>> sortAdStoreEntriesBasedOnAdDuration() {
        List<Map.Entry<String,AdObject>> adstore = new ArrayList<>(adStore.entrySet());

        Collections.sort(adstore, new Comparator<Map.Entry<String, AdObject>>() {
            @Override
            public int compare(Map.Entry<String, AdObject> entry, Map.Entry<String, AdObject> entry2) {
                return ((entry.getValue().getDuration()).compareTo(entry2.getValue().getDuration()));
            }
        });

        return adstore;
    }

    /**
     * Builds combinations that always start at startIndex and then add a contiguous run of entries
     * beginning at nextCount. A run stops once its total reaches maxTime. With sorted durations
     * [10, 15, 20] and maxTime 30, start 0 first tries [0,1,2] (total 45, exceed 15), then [0,2]
     * (total 30, exceed 0), which ends the search.
     */
    private static Combination getCombination(List<Long> duration, long maxTime, int startIndex) {
        long exceed = 0;
        Long bestExceed = null;
        List indexCombo = new ArrayList<>();
        List tempIndexCombo = null;
        long totalTime = 0;
        int lp = startIndex, nextCount = startIndex + 1;
        int iteration = 0;
        while (nextCount <= duration.size()) {
            tempIndexCombo = new ArrayList<>();
            // combine the start index with the run of indices beginning at nextCount
            while (lp < duration.size()) {
                iteration++;
                totalTime = totalTime + duration.get(lp);
                exceed = totalTime - maxTime;
                tempIndexCombo.add(lp);
                // lp moves from startIndex to nextCount, then advances one index at a time.
                if (exceed < 0) { lp = (lp == startIndex) ? nextCount : lp + 1; }
                else { break; }
            }
            // after complete loop iteration break
            if ((bestExceed == null) || (((exceed >= 0) && (exceed <= bestExceed)))) {
                // Keeps the smallest non-negative overshoot, and a tie goes to the later run. A
                // first run that falls short is never replaced, because later runs from the same
                // start hold fewer entries and so total less.
                indexCombo = tempIndexCombo;
                bestExceed = exceed;
            }
            // reset total time as it is cumulative
            totalTime = 0;
            lp = startIndex;
            nextCount++;
            // Stops on an exact fit, or once more than 100 inner steps have run in this call.
            if ((bestExceed == 0) || (iteration > 100 ))
                break;
        }
        return new Combination(bestExceed, indexCombo);
    }

    /**
     * Holds the overshoot of the target time (negative when short) and the indices that produce
     * it.
     */
    private static class Combination {
        private Long exceed;
        private List indexCombo;

        public Combination(Long exceed, List combination) {
            this.exceed = exceed;
            this.indexCombo = combination;
        }
    }

    private static boolean isAdStoreEmptyAfterDurationFilter() {
        List<String> timeToLiveZero = new ArrayList<>();
        if (adStore!=null && !adStore.isEmpty()) {
            // Removals are collected and applied after the scan, so the entries are not changed
            // while being walked.
            List<Map.Entry<String,AdObject>> adstore = new ArrayList<>(adStore.entrySet());
            for(Map.Entry<String,AdObject> entry :adstore){
                // drop ads without a positive duration
                if (entry.getValue().getDuration()==null || entry.getValue().getDuration() <= 0) {
                    timeToLiveZero.add(entry.getKey());
                }
            }
            if (!timeToLiveZero.isEmpty()) {
                for (String entryToRemove : timeToLiveZero) {
                    removeCacheEntry(entryToRemove);
                }
            }
            if (adStore==null || adStore.isEmpty())
                return true;
            else return false;
        }
        return true;
    }
}
