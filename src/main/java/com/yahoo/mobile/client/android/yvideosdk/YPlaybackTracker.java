package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * This class is in charge of tracking playback counters. For e.g. it tracks seconds of content watched and number
 * of videos watched per identifier. For now, we have configured and are tracking the following useful metrics:
 *
 * 1. Number of seconds of content watched
 * 2. Number of videos watched
 */
public class YPlaybackTracker {

    //Preset set of identifiers. Following identifiers have special relationships which are registered internally
    // with our code:
    public static final String IDENTIFIER_VEVO = "VEVO";
    public static final String IDENTIFIER_WARNER = "WARNER";

    //Seconds watched identifiers. NON_NFL is reset together with VEVO and WARNER.
    public static final String IDENTIFIER_NFL = "NFL";
    public static final String IDENTIFIER_NON_NFL = "NON_NFL";

    /**
     * Maps an identifier to its count. A key that is present with a null value is registered but
     * has had no report yet. Only registered keys are ever counted or reset.
     */
    private HashMap<String, Integer> secondsWatchedMap;
    private HashMap<String, Integer> numVideosWatchedMap;
    private static final YPlaybackTracker INSTANCE = new YPlaybackTracker();
    //If one identifier is linked to a set of other identifiers, then with resetIdentifier(), all the linked identifiers
    //also get reset.
    private HashMap<String, ArrayList<String>> linkedIdentifiersOnReset;

    //Private constructor:
    private YPlaybackTracker() {
        secondsWatchedMap = new HashMap<String, Integer>();
        numVideosWatchedMap = new HashMap<String, Integer>();
        linkedIdentifiersOnReset = new HashMap<String, ArrayList<String>>();
    }

    public static YPlaybackTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Use this method to link one identifier to other helpers so when the related reset happens, all the linked helpers
     * also get reset. For e.g.:
     * VEVO = NON_NFL -> Cleared together
     */
    public void linkIdentifierOnReset(String helperIdentifier, String... linkedIdentifiers) {

        // Links for a helper are stored once; a later call for the same helper is ignored, even
        // with new identifiers. A null varargs array also returns without storing anything.
        if(linkedIdentifiersOnReset.containsKey(helperIdentifier) || linkedIdentifiers == null) {
            return; //Already linked or nothing to link.
        }

        ArrayList<String> identifierList = linkedIdentifiersOnReset.get(helperIdentifier);

        if(identifierList == null) {
            identifierList = new ArrayList<String>();
        }

        //If each one of the given identifiers is not present in the current identifierList, add it.
        for(String key : linkedIdentifiers) {
            // Repeated identifiers in the arguments are stored once.
            if(!identifierList.contains(key)) {
                identifierList.add(key);
            }
        }

        linkedIdentifiersOnReset.put(helperIdentifier, identifierList);
    }

    public void resetSecondsContentWatched(String identifier) {
        // Only registered identifiers are zeroed, and no key is added. After a reset the getter
        // returns 0, not null.
        if(secondsWatchedMap.containsKey(identifier)) {
            secondsWatchedMap.put(identifier, 0);
        }
    }

    public void resetNumVideosWatched(String identifier) {
        if(numVideosWatchedMap.containsKey(identifier)) {
            numVideosWatchedMap.put(identifier, 0);
        }
    }

    /**
     * Helper method used internally to call resets on linked helpers as well.
     */
    void resetIdentifier(String rootIdentifier) {
        // Links are one level deep: linked identifiers are reset, but their own links are not
        // followed. For example, after registerInternalIdentifiers, resetting VEVO zeroes VEVO and
        // NON_NFL wherever each is registered.
        ArrayList<String> linkedIdentifiers = linkedIdentifiersOnReset.get(rootIdentifier);

        if(linkedIdentifiers == null) {
            linkedIdentifiers = new ArrayList<String>();
        } else {
            //Work on a copy so the stored links are not changed.
            linkedIdentifiers = new ArrayList<String>(linkedIdentifiers);
        }

        // The root is added to the copy so it is reset along with its links. Each key is tried in
        // both maps, and a map where the key is not registered is left alone.
        linkedIdentifiers.add(rootIdentifier);
        for(String key : linkedIdentifiers) {
            resetSecondsContentWatched(key);
            resetNumVideosWatched(key);
        }
    }

    /**
     * Use this method to register the identifier for which you want to track the seconds watched for.
     */
    public void trackSecondsContentWatched(String secondsWatchedIdentifier) {
        // Registering again keeps the current count instead of clearing it.
        if(secondsWatchedMap.containsKey(secondsWatchedIdentifier)) {
            return;
        }

        // A null value means tracked with nothing reported yet.
        secondsWatchedMap.put(secondsWatchedIdentifier, null); //Initialize with null
    }

    /**
     * Use this method to register the identifier for which you want to track the number of videos watched for.
     */
    public void trackNumVideosWatched(String numVideosWatchedIdentifier) {
        if(numVideosWatchedMap.containsKey(numVideosWatchedIdentifier)) {
            return;
        }

        numVideosWatchedMap.put(numVideosWatchedIdentifier, null); //Initialize with null.
    }

    public void unTrackSecondsContentWatched(String secondsWatchedIdentifier) {
        secondsWatchedMap.remove(secondsWatchedIdentifier);
    }

    public void unTrackNumVideosWatched(String numVideosWatchedIdentifier) {
        numVideosWatchedMap.remove(numVideosWatchedIdentifier);
    }

    /**
     * Returns null both for untracked identifiers and for tracked ones with no report since
     * registration.
     */
    public Integer getSecondsWatched(String secondsWatchedIdentifier) {
        return secondsWatchedMap.containsKey(secondsWatchedIdentifier)
                ? secondsWatchedMap.get(secondsWatchedIdentifier)
                : null;
    }

    public Integer getNumVideosWatched(String numVideosWatchedIdentifier) {
        return numVideosWatchedMap.containsKey(numVideosWatchedIdentifier)
                ? numVideosWatchedMap.get(numVideosWatchedIdentifier)
                : null;
    }

    /**
     * Use this method to report the seconds watched for a tracked identifier.
     */
    public void reportSecondsWatched(String secondsWatchedIdentifier, int seconds) {
        // Reports for unregistered identifiers are dropped. A null count starts from 0: null + 30
        // gives 30, then + 15 gives 45. The int sum wraps past Integer.MAX_VALUE, and negative
        // input lowers the count.
        if(secondsWatchedMap.containsKey(secondsWatchedIdentifier)) {
            Integer currentSecondsWatched = secondsWatchedMap.get(secondsWatchedIdentifier);

            if(currentSecondsWatched == null) {
                currentSecondsWatched = 0;
            }

            secondsWatchedMap.put(secondsWatchedIdentifier, currentSecondsWatched + seconds);
        }
    }

    /**
     * Use this method to report the number of videos watched for a tracked identifier.
     */
    public void reportNumVideosWatched(String numVideosWatchedIdentifier, int numVideos) {
        // Same rules as reportSecondsWatched: unregistered keys are dropped, and a null count
        // starts at 0.
        if(numVideosWatchedMap.containsKey(numVideosWatchedIdentifier)) {
            Integer currentNumVideosWatched = numVideosWatchedMap.get(numVideosWatchedIdentifier);

            if(currentNumVideosWatched == null) {
                currentNumVideosWatched = 0;
            }

            numVideosWatchedMap.put(numVideosWatchedIdentifier, currentNumVideosWatched + numVideos);
        }
    }

    /**
     * Use this method to resolve the identifier given a YVideo.
     */
    public String resolveIdentifierForSecondsWatched(YVideo videos) {
        // Any video not flagged as NFL, including a null video, counts as NON_NFL, so this never
        // returns null.
        String secondsIdentifier = IDENTIFIER_NON_NFL;

        if(videos == null) {
            return secondsIdentifier;
        }

        if(videos.isNflVideo()) {
            secondsIdentifier = IDENTIFIER_NFL;
        }

        return secondsIdentifier;
    }

    /**
     * Use this method to resolve the identifier given a YVideo.
     */
    public String resolveIdentifierForNumWatched(YVideo videos) {
        // Returns null for a null video or for one that is neither VEVO nor Warner. VEVO is
        // checked first, so a video flagged as both counts as VEVO.
        String numWatchedIdentifier = null;

        if(videos == null) {
            return numWatchedIdentifier;
        }

        if(videos.isVevoVideo()) {
            numWatchedIdentifier = IDENTIFIER_VEVO;
        } else if(videos.isWarnerVideo()) {
            numWatchedIdentifier = IDENTIFIER_WARNER;
        }

        return numWatchedIdentifier;
    }

    //Registers all the internal identifiers and their reset links.
    void registerInternalIdentifiers() {
        // Calling this again changes nothing, because track and link calls ignore identifiers that
        // are already present. Resetting VEVO or WARNER also zeroes NON_NFL seconds but leaves NFL
        // seconds alone.
        trackSecondsContentWatched(IDENTIFIER_NFL);
        trackSecondsContentWatched(IDENTIFIER_NON_NFL);

        trackNumVideosWatched(IDENTIFIER_VEVO);
        trackNumVideosWatched(IDENTIFIER_WARNER);

        linkIdentifierOnReset(IDENTIFIER_VEVO, IDENTIFIER_NON_NFL);
        linkIdentifierOnReset(IDENTIFIER_WARNER, IDENTIFIER_NON_NFL);
    }

    @Override
    public String toString() {
        String message = "";

        // HashMap key order is unspecified, so the order of lines can vary. Counts with no report
        // print as "null".
        Set<String> keys = secondsWatchedMap.keySet();
        for(String key : keys) {
            message += "\nSeconds watched for " + key + " = " + secondsWatchedMap.get(key);
        }

        keys = numVideosWatchedMap.keySet();
        for(String key : keys) {
            message += "\nNum videos watched for " + key + " = " + numVideosWatchedMap.get(key);
        }

        return message;
    }
}
