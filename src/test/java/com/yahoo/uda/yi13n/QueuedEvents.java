package com.yahoo.uda.yi13n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test access to the events the started tracker holds in its SQLite store.
 */
public final class QueuedEvents {
    private QueuedEvents() { }

    /** The names of the queued events, oldest first: _E, or _sn for a page view. */
    public static List<String> names() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject event : all()) {
            names.add(name(event));
        }
        return names;
    }

    private static String name(JSONObject event) throws JSONException {
        JSONObject payload = event.getJSONObject("payload");
        return payload.has("_E") ? payload.getString("_E") : payload.optString("_sn");
    }

    /** The queued event with this name (the latest one), or null. */
    public static JSONObject named(String name) throws JSONException {
        JSONObject found = null;
        for (JSONObject event : all()) {
            if (name.equals(name(event))) {
                found = event;
            }
        }
        return found;
    }

    public static List<JSONObject> all() throws JSONException {
        JSONArray events = new JSONArray();
        Yi13nTracker.getInstance().getEventStore().fetchEvents(events, new ArrayList<Integer>(), Integer.MAX_VALUE);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            list.add(events.getJSONObject(i));
        }
        return list;
    }
}
