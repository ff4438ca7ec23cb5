package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps tallies of playback metrics per identifier resolved from an LMS id:
 * - seconds of content watched (NFL, non-NFL)
 * - number of videos watched (Vevo, Warner)
 */

public enum PlayBackTracker {

    /**
     * Enum singleton backed by plain HashMaps shared across all callers.
     */
    INSTANCE;

    static final String IDENTIFIER_NFL = "NFL";
    static final String IDENTIFIER_VEVO = "VEVO";
    static final String IDENTIFIER_WARNER = "WARNER";
    static final String IDENTIFIER_NON_NFL = "NON_NFL";

    private HashMap<String, Integer> secondsWatchedMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> numVideosWatchedMap = new HashMap<String, Integer>();
    private HashMap<String, ArrayList<String>> linkedIdentifiersOnReset = new HashMap<String, ArrayList<String>>();

    /**
     * Registers the internal identifiers on every call. This keeps existing tallies, because
     * tracking skips keys already present and linking skips duplicates. It also restores tracking
     * after resetInternalIdentifiers.
     */
    public static PlayBackTracker getInstance() {
        INSTANCE.registerInternalIdentifiers();
        return INSTANCE;
    }

    /**
     * Merges into any existing link list without duplicates. Linking VEVO to NON_NFL twice keeps
     * one entry.
     */
    private void linkIdentifierOnReset(String identifier, String... linkedIdentifiers) {
        if (linkedIdentifiers != null) {

            ArrayList<String> idArray = null;
            if (linkedIdentifiersOnReset.containsKey(identifier)) {
                idArray = linkedIdentifiersOnReset.get(identifier);
            }
            if (idArray == null) {
                idArray = new ArrayList<String>();
            }

            for (String singleId : linkedIdentifiers) {
                if (!idArray.contains(singleId)) {
                    idArray.add(singleId);
                }
            }
            linkedIdentifiersOnReset.put(identifier, idArray);

        }
    }

    /**
     * Resets the tallies of the identifier resolved from the given LMS id
     * and of the identifiers linked to it.
     **/
    public void resetMetricsForLMSid(String identifier) {
        // A Vevo or Warner LMS id resets that identifier and NON_NFL. An NFL id resets only NFL,
        // and any other non-null id resets NON_NFL. A null id resets nothing.
        for (String singelId : identifyLinkedIdentifiers(identifier)) {
            resetSecondsContentWatched(singelId);
            resetNumVideosWatched(singelId);
        }
    }

    private ArrayList<String> identifyLinkedIdentifiers(String identifier) {
        identifier = resolveIdentifierForLMSid(identifier);

        ArrayList<String> idArray = null;
        if (identifier == null) {
            idArray = new ArrayList<String>();
        }

        if (linkedIdentifiersOnReset != null) {
            idArray = linkedIdentifiersOnReset.get(identifier);
        }

        if (idArray == null) {
            idArray = new ArrayList<String>();
        } else {
            // work on a copy so the registered links are not extended on every reset
            idArray = new ArrayList<String>(idArray);
        }
        // The resolved identifier goes last, after its linked identifiers.
        idArray.add(identifier);
        return idArray;
    }

    private void resetSecondsContentWatched(String identifier) {
        if (secondsWatchedMap.containsKey(identifier)) {
            // Only tracked keys are reset, and the reset value is 0, not null. A tracked key never
            // reported reads null; after a reset it reads 0.
            secondsWatchedMap.put(identifier, 0);
        }
    }

    private void resetNumVideosWatched(String identifier) {
        if (numVideosWatchedMap.containsKey(identifier)) {
            numVideosWatchedMap.put(identifier, 0);
        }
    }

    /**
     * Starts keeping track of seconds watched for the given identifier.
     **/
    private void trackSecondsContentWatched(String identifier) {
        if (!secondsWatchedMap.containsKey(identifier)) {
            // Null marks a key as tracked with nothing reported yet. The getters also return null
            // for untracked keys, so the two cases look alike to callers.
            secondsWatchedMap.put(identifier, null);
        }
    }

    /**
     * Starts keeping track of the number of videos watched for the given identifier.
     **/
    private void trackNumVideosWatched(String identifier) {
        if (!numVideosWatchedMap.containsKey(identifier)) {
            numVideosWatchedMap.put(identifier, null);
        }
    }

    /**
     * call to stop keeping track of seconds watched for given identifiers
     **/
    public void unTrackSecondsContentWatched(String identifier) {
        secondsWatchedMap.remove(identifier);
    }

    /**
     * call to stop keeping track of number of videos watched for given identifiers
     **/
    public void unTrackNumVideosWatched(String identifier) {
        numVideosWatchedMap.remove(identifier);
    }

    /**
     * Returns the tally of seconds watched for the identifier, or null if it is not tracked.
     **/
    public Integer getSecondsWatched(String identifier) {
        return secondsWatchedMap.containsKey(identifier) ? secondsWatchedMap.get(identifier) : null;
    }

    /**
     * Returns the tally of videos watched for the identifier, or null if it is not tracked.
     **/
    public Integer getNumVideosWatched(String identifier) {
        return numVideosWatchedMap.containsKey(identifier) ? numVideosWatchedMap.get(identifier) : null;
    }

    /**
     * Adds to the tally of the identifier resolved from the given LMS id:
     * videos watched for Vevo and Warner, seconds watched for NFL and non-NFL.
     **/
    public void reportContentWatched(String identifier, Integer videosWatched, Integer secondsWatched) {
        // Only one delta is used: video counts for Vevo and Warner, seconds for NFL and everything
        // else. A null id resolves to null and is ignored.
        identifier = resolveIdentifierForLMSid(identifier);

        if (IDENTIFIER_VEVO.equals(identifier) || IDENTIFIER_WARNER.equals(identifier)) {
            reportNumVideosWatched(identifier, videosWatched);
        } else if (IDENTIFIER_NFL.equals(identifier) || IDENTIFIER_NON_NFL.equals(identifier)) {
            reportSecondsWatched(identifier, secondsWatched);
        }
    }

    /**
     * private method collapsing delta seconds watched to referenced tally
     **/
    private void reportSecondsWatched(String identifier, Integer deltaSecondsWatched) {
        if (secondsWatchedMap.containsKey(identifier)) {
            Integer currentTally = secondsWatchedMap.get(identifier);
            if (currentTally == null) {
                currentTally = 0;
            }
            // The delta must be non-null for a tracked identifier, or unboxing throws
            // NullPointerException. For example, a tally of 30 plus a delta of 15 stores 45. Sums
            // past Integer.MAX_VALUE wrap to negative.
            secondsWatchedMap.put(identifier, currentTally.intValue() + deltaSecondsWatched.intValue());
        }
    }

    /**
     * private method collapsing delta number videos watched to referenced tally
     **/
    private void reportNumVideosWatched(String identifier, Integer deltaNumVideosWatched) {
        if (numVideosWatchedMap.containsKey(identifier)) {
            Integer currentTally = numVideosWatchedMap.get(identifier);
            if (currentTally == null) {
                currentTally = 0;
            }
            // Same rules as seconds. For example, a tally of 2 plus a delta of 1 stores 3.
            numVideosWatchedMap.put(identifier, currentTally.intValue() + deltaNumVideosWatched.intValue());
        }
    }

    private String resolveIdentifierForLMSid(String currentIdentifier) {
        // Compared against the Configuration LMS ids. Any other non-null id maps to NON_NFL.
        return currentIdentifier == null ? null : (currentIdentifier.equals(Configuration.NFL_LMSID) ? IDENTIFIER_NFL : (currentIdentifier.equals(Configuration.VEVO_LMSID) ? IDENTIFIER_VEVO
                : (currentIdentifier.equals(Configuration.WARNER_LMSID) ? IDENTIFIER_WARNER : IDENTIFIER_NON_NFL)));
    }

    public void registerInternalIdentifiers() {
        trackSecondsContentWatched(IDENTIFIER_NFL);
        trackSecondsContentWatched(IDENTIFIER_NON_NFL);
        trackNumVideosWatched(IDENTIFIER_VEVO);
        trackNumVideosWatched(IDENTIFIER_WARNER);
        linkIdentifierOnReset(IDENTIFIER_VEVO, IDENTIFIER_NON_NFL);
        linkIdentifierOnReset(IDENTIFIER_WARNER, IDENTIFIER_NON_NFL);
    }

    /**
     * After this, reports are dropped until registerInternalIdentifiers or getInstance runs again.
     */
    public void resetInternalIdentifiers() {
        unTrackSecondsContentWatched(IDENTIFIER_NFL);
        unTrackSecondsContentWatched(IDENTIFIER_NON_NFL);
        unTrackNumVideosWatched(IDENTIFIER_VEVO);
        unTrackNumVideosWatched(IDENTIFIER_WARNER);
        linkedIdentifiersOnReset.clear();
    }

    /**
     * Lists only tracked identifiers. Tallies that were never reported print as "null".
     */
    public String toString() {
        String returnString = "";
        for (String id : secondsWatchedMap.keySet()) {
            returnString += "\nSeconds watched for " + id + " = " + String.valueOf(secondsWatchedMap.get(id));
        }
        for (String id : numVideosWatchedMap.keySet()) {
            returnString += "\nNum videos watched for " + id + " = " + String.valueOf(numVideosWatchedMap.get(id));
        }
        return returnString;
    }

}
