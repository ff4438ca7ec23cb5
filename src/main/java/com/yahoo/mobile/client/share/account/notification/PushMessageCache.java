package com.yahoo.mobile.client.share.account.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yahoo.comet.client.CometLog;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  This class is a cache for push messages that have already been received to avoid
 *  showing duplicate notifications.
 *
 *  Duplicates can occur as notifications can be delivered to us via GCM or CometSession.
 *
 *  Caches up to CACHE_SIZE messageIds from notification payloads for each type of ID (message_id and notification_id)
 *  in SharedPreferences to check for duplicates.
 */
/* package */ class PushMessageCache {
    static final String KEY_MESSAGE_ID = "message_id";
    static final String KEY_NOTIFICATION_ID = "notification_id";
    /**
     * The ID type is appended to form the key, so message IDs are stored under a key ending in 0
     * and notification IDs under one ending in 1.
     */
    static final String PREF_KEY_PREFIX = "accountsdk_push_message_unique_id_list_";

    /**
     * These values index mReceivedIds directly and form the preference keys, so they must stay 0
     * and 1.
     */
    static final int ID_TYPE_NOTIFICATION_ID = 1;
    static final int ID_TYPE_MESSAGE_ID = 0;
    // Maximum number of messageIds/notificationIds to cache to check for duplicates
    static final int CACHE_SIZE = 25;

    private static final String KEY_META = "meta";
    private static final String TAG = PushMessageCache.class.getName();

    /**
     * Created from the first context passed to getInstance; contexts passed later are ignored.
     */
    private static PushMessageCache mInstance;
    private SharedPreferences mSharedPreferences;
    private Set<String>[] mReceivedIds;

    static synchronized PushMessageCache getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PushMessageCache(context);
        }
        return mInstance;
    }

    private PushMessageCache(Context context) {
        mSharedPreferences = context.getSharedPreferences("accountsdk_push_message_dedup", Context.MODE_PRIVATE);
        // Both slots are non-null after loadReceivedIds, because every load path, failure
        // included, assigns a set.
        mReceivedIds = new Set[]{null, null};
        loadReceivedIds();
    }

    /**
     *  Checks if a message contains either a message_id or notification_id that is
     *  in a cached list of previously received notifications. The list is backed by
     *  mSharedPreferences.
     *
     *  @param  notification JSON notification
     *
     *  @return whether notification is a duplicate
     *
     */
    boolean hasMessage(JSONObject notification) {
        if (notification != null) {
            final JSONObject meta = notification.optJSONObject(KEY_META);
            if (meta != null) {
                // A hit on either ID counts as a duplicate; an empty or absent ID never matches.
                return hasId(ID_TYPE_MESSAGE_ID, meta.optString(KEY_MESSAGE_ID)) ||
                        hasId(ID_TYPE_NOTIFICATION_ID, meta.optString(KEY_NOTIFICATION_ID));
            }
        }
        return false;
    }

    /**
     *  Adds the message_id or notification_id from a message payload to a cached list. First tries
     *  to cache the message_id and uses the notification_id as a fallback. Use this method to add
     *  an ID if hasMessage() returns false. The list is backed by mSharedPreferences.
     *
     *  @param  notification JSON notification
     */
    void addMessage(JSONObject notification) {
        // Only one ID is stored per message: message_id when non-empty, otherwise notification_id.
        // A later payload therefore matches only through the ID that was stored.
        if (notification != null) {
            final JSONObject meta = notification.optJSONObject(KEY_META);
            if (meta != null) {
                final String messageId = meta.optString(KEY_MESSAGE_ID);
                if (!messageId.isEmpty()) {
                    addId(ID_TYPE_MESSAGE_ID, messageId);
                } else {
                    final String notificationId = meta.optString(KEY_NOTIFICATION_ID);
                    if (!notificationId.isEmpty()) {
                        addId(ID_TYPE_NOTIFICATION_ID, notificationId);
                    }
                }
            }
        }
    }

    /**
     * Returns  true if the ID exists in the cache.
     *
     * @param  idType ID_TYPE_MESSAGE_ID or ID_TYPE_NOTIFICATION_ID.
     * @param  id message_id or notification_id to check for.
     *
     * @return true if the ID exists in the cache.
     */
    private boolean hasId(int idType, String id) {
        return !id.isEmpty() && getIdSetByIdType(idType).contains(id);
    }

    /**
     *  Adds the ID to the ID set of the given type, dropping the oldest ID when the set is full,
     *  and stores the set in mSharedPreferences.
     *
     *  @param  idType ID_TYPE_MESSAGE_ID or ID_TYPE_NOTIFICATION_ID.
     *  @param  id Message ID or Notification ID.
     */
    private void addId(int idType, String id) {
        Set<String> idSet = getIdSetByIdType(idType);
        // An ID already present is ignored without changing its position or rewriting storage, so
        // eviction follows first insertion.
        if (!idSet.contains(id)) {
            // LinkedHashSet iterates in insertion order, so the first element is the oldest. For
            // example, with 25 IDs held, adding a 26th drops the first one.
            if (idSet.size() == CACHE_SIZE) {
                Iterator<String> iterator = idSet.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }
            idSet.add(id);
            // The whole set is rewritten as a JSON array under the type's key; apply() commits the
            // write asynchronously.
            mSharedPreferences.edit().putString(getPreferenceKey(idType), stringSetToJSONArray(idSet).toString()).apply();
        }
    }

    /**
     * Returns the SharedPreferences key based on the ID type
     *
     * @param  idType ID_TYPE_MESSAGE_ID or ID_TYPE_NOTIFICATION_ID.
     *
     * @return The SharedPreferences key based on the ID type.
     */
    private String getPreferenceKey(int idType) {
        return PREF_KEY_PREFIX + idType;
    }

    /**
     * Returns the ID set based on the ID type.
     *
     * @param  idType ID_TYPE_MESSAGE_ID or ID_TYPE_NOTIFICATION_ID.
     *
     * @return The ID set based on the ID type.
     */
    private Set<String> getIdSetByIdType(int idType) {
        return mReceivedIds[idType];
    }

    /**
     *  Loads the list of previously received IDs into memory from mSharedPreferences.
     */
    private void loadReceivedIds() {
        for (int idType: new int[]{ID_TYPE_MESSAGE_ID, ID_TYPE_NOTIFICATION_ID}) {
            // A type with no stored key starts with an empty set.
            if (!mSharedPreferences.contains(getPreferenceKey(idType))) {
                mReceivedIds[idType] = new LinkedHashSet<>(CACHE_SIZE);
            } else {
                try {
                    JSONArray idJsonArray = new JSONArray(mSharedPreferences.getString(getPreferenceKey(idType), "[]"));
                    mReceivedIds[idType] = jsonArrayToLinkedHashStringSet(idJsonArray);
                } catch (JSONException|ClassCastException e) {
                    CometLog.error(TAG, Log.getStackTraceString(e));
                    mReceivedIds[idType]  = new LinkedHashSet<>(CACHE_SIZE);
                }
            }
        }
    }

    /**
     * @param  set set of strings to convert to a JSONArray.
     * @return A JSONArray containing the Strings in set.
     */
    private static JSONArray stringSetToJSONArray(Set<String> set) {
        JSONArray jsonArray = new JSONArray();
        for (String item : set) {
            jsonArray.put(item);
        }
        return jsonArray;
    }

    /**
     * @param  jsonArray JSONArray containing Strings.
     * @return A LinkedHashSet containing the Strings in jsonArray.
     */
    private static LinkedHashSet<String> jsonArrayToLinkedHashStringSet(JSONArray jsonArray) {
        // Array order is kept, so after a reload the oldest ID is still first and is evicted
        // first.
        LinkedHashSet<String> set = new LinkedHashSet<>(CACHE_SIZE);
        for (int i = 0; i < jsonArray.length(); i++) {
            set.add(jsonArray.optString(i));
        }
        return set;
    }
}
