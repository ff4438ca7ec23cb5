package com.yahoo.uda.yi13n;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The queue of events waiting to be flushed.
 */
interface EventStore {

    /** Opens the store; it keeps at most maxEvents events, dropping the oldest. */
    void initialize(int maxEvents);

    void addEvent(Event event);

    /**
     * Fills events with the oldest queued events, and ids with their store ids, as long as the
     * batch stays within maxBytes of JSON (at least one event is taken).
     */
    void fetchEvents(JSONArray events, ArrayList<Integer> ids, int maxBytes);

    /** Removes the events of a batch that was delivered. */
    void markSent(ArrayList<Integer> ids);

    /** Drops every queued event. */
    void reset();
}
