/*
 * Stores tracker events in an SQLite table, one JSON text row per event. The autoincrement id
 * gives the queue order. addEvent inserts a row, trims the oldest rows past the capacity that
 * initialize set, and then may call the tracker's flush. fetchEvents reads the oldest rows within
 * the per-flush row cap and the size budget, and markSent deletes those ids once they are
 * delivered. Every database access holds the store's lock, but addEvent calls flush only after it
 * leaves that lock. SQLite errors are logged and swallowed, so callers get an unchanged store or a
 * partly filled batch, not an exception.
 */
package com.yahoo.uda.yi13n;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the queued events in an SQLite table, one JSON row per event, and asks the tracker to
 * flush when the flush frequency has passed since the last flush or a full batch is waiting.
 */
class SqliteEventStore implements EventStore {
    private static final String DB_NAME = "yi13n_events.db";
    private static final String TABLE = "events";
    private static final String COL_ID = "_id";
    private static final String COL_DATA = "data";

    /**
     * Static and volatile, so one value is shared by every store. addEvent uses it as the flush
     * threshold and fetchEvents uses it as the row LIMIT.
     */
    private static volatile int maxEventsPerFlush = 100;

    private final SQLiteOpenHelper helper;
    /**
     * Capacity used until initialize replaces it. addEvent trims the table to this many rows.
     */
    private int maxEvents = 2048;

    SqliteEventStore() {
        // Uses the tracker's appContext, so the tracker must hold a context before this store is
        // built.
        helper = new SQLiteOpenHelper(Yi13nTracker.getInstance().appContext, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT ids are not reused, so ascending id is insertion order. Fetching
                // and trimming both rely on that order.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COL_DATA + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static void setMaxEventsPerFlush(int max) {
        maxEventsPerFlush = max;
    }

    @Override
    public synchronized void initialize(int maxEvents) {
        Yi13nTracker tracker = Yi13nTracker.getInstance();
        this.maxEvents = maxEvents;
        try {
            // Opening the writable database here runs onCreate on first use, so an open failure
            // shows up at start. The result is reported through the tracker's
            // initializedSuccessfully or initFailed flag.
            helper.getWritableDatabase();
            tracker.initializedSuccessfully = true;
        } catch (SQLiteException e) {
            DebugLog.log("YI13N Error: event database could not be opened: " + e.getMessage());
            tracker.initFailed = true;
        }
    }

    @Override
    public void addEvent(Event event) {
        long queued;
        synchronized (this) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COL_DATA, event.toJson().toString());
                db.insert(TABLE, null, values);
                // The count is taken after the insert. For example, with maxEvents 2048 and 2050
                // rows, the two lowest ids are deleted.
                queued = DatabaseUtils.queryNumEntries(db, TABLE);
                if (queued > maxEvents) {
                    // Drop the oldest events beyond the store's capacity.
                    db.execSQL("DELETE FROM " + TABLE + " WHERE " + COL_ID + " IN (SELECT " + COL_ID + " FROM "
                            + TABLE + " ORDER BY " + COL_ID + " LIMIT ?)", new Object[] { queued - maxEvents });
                }
            } catch (SQLiteException e) {
                DebugLog.log("YI13N Error: event could not be stored: " + e.getMessage());
                // A failed insert returns before the flush check, and queued is only assigned on
                // the success path.
                return;
            }
        }
        // Outside the store's lock: flush takes the tracker's lock and then reads this store.
        Yi13nTracker tracker = Yi13nTracker.getInstance();
        // Both times are in seconds. With the last flush at 1000, a current time of 1030 and a
        // frequency of 30, the gap is 30 >= 30 and flush runs; 100 queued rows (the default
        // per-flush cap) also trigger it.
        long sinceLastFlush = System.currentTimeMillis() / 1000 - tracker.getLastFlushTime();
        if (sinceLastFlush >= tracker.getFlushFrequency() || queued >= maxEventsPerFlush) {
            tracker.flush();
        }
    }

    @Override
    public synchronized void fetchEvents(JSONArray events, ArrayList<Integer> ids, int maxBytes) {
        Cursor cursor = null;
        try {
            // Rows come back ordered by ascending id and capped at maxEventsPerFlush.
            cursor = helper.getReadableDatabase().query(TABLE, new String[] { COL_ID, COL_DATA }, null, null,
                    null, null, COL_ID, String.valueOf(maxEventsPerFlush));
            int bytes = 0;
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                // Size is counted in string characters, not encoded bytes. With maxBytes 1000 and
                // rows of 600 and 600, the first row is taken and the second brings the total to
                // 1200, so the loop stops. A single oversized first row is still taken, because
                // the batch is empty.
                bytes += data.length();
                if (bytes > maxBytes && events.length() > 0) {
                    break;
                }
                // The event goes in before its id, and a JSONException here stops the loop before
                // either is added. events and ids therefore stay paired.
                events.put(new JSONObject(data));
                ids.add(cursor.getInt(0));
            }
        } catch (SQLiteException | JSONException e) {
            DebugLog.log("YI13N Error: events could not be read: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void markSent(ArrayList<Integer> ids) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            for (Integer id : ids) {
                // One delete per id. An id that is already gone deletes nothing.
                db.delete(TABLE, COL_ID + " = ?", new String[] { String.valueOf(id) });
            }
        } catch (SQLiteException e) {
            DebugLog.log("YI13N Error: sent events could not be removed: " + e.getMessage());
        }
    }

    @Override
    public synchronized void reset() {
        try {
            // A null where clause deletes every row.
            helper.getWritableDatabase().delete(TABLE, null, null);
        } catch (SQLiteException e) {
            DebugLog.log("YI13N Error: events could not be dropped: " + e.getMessage());
        }
    }
}
