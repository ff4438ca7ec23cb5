/*
 * Loads a Cursor off the main thread through the subclass's loadCursor, keeps the latest valid one
 * in mCursor, and delivers it while the loader is started. onStartLoading redelivers the cached
 * cursor and reloads when content has changed or nothing is cached. onStopLoading cancels a load
 * in flight, and onReset closes and drops the cached cursor. A replaced cursor is closed once a
 * newer valid one is delivered.
 */
package com.yahoo.mobile.client.yapps.db;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

@SuppressWarnings("unused")
public abstract class AbstractSupportAsyncTaskCursorLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = "AbstractAsyncTaskCursorLoader";
    private Cursor mCursor = null;
    
    public AbstractSupportAsyncTaskCursorLoader(Context context) {
        super(context);        
    }

    protected abstract Cursor loadCursor();

    protected String getLogTag() {
        return TAG;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = loadCursor();
        if (Util.isValid(cursor)) {
            // getCount() makes the query run on this background thread
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        Cursor oldCursor = null;
        try {                
            // After reset, the incoming cursor is closed rather than kept or delivered.
            if (isReset()) {               
                if (Util.isValid(mCursor)) {
                    mCursor = null;                    
                }
                cleanUp(cursor);
                // 2: verbose log level
                if (Log.sLogLevel <= 2) {
                    Log.v(TAG, "deliverResult:  reset");
                }
                return;
            }

            // A cursor that fails Util.isValid is neither cached nor delivered, and the previous
            // cursor stays in place.
            if (Util.isValid(cursor)) {
                oldCursor = mCursor;
                mCursor = cursor;
                
                // When the loader is not started, the cursor is still cached, so the next
                // onStartLoading delivers it.
                if (isStarted()) {
                    if (Log.sLogLevel <= 2) {
                        Log.v(TAG, "deliverResult: deliver");
                    }                        
                    super.deliverResult(mCursor);
                } else {
                    if (Log.sLogLevel <= 2) {
                        Log.v(TAG, "deliverResult: not started");
                    }
                }
            }

        } finally {
            // if we loaded a cursor...and it's different from the one we just loaded, close it
            if (Util.isValid(oldCursor) && oldCursor != cursor) {
                oldCursor.close();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (mCursor != null) {
            // Redelivering the cached cursor passes the same object back in, so the finally block
            // in deliverResult does not close it.
            deliverResult(mCursor);
        }

        if (takeContentChanged() || mCursor == null) {
            if (Log.sLogLevel <= 2) {
                Log.v(TAG, "onStartLoading: forceLoad() called.");
            }

            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // Closes any valid cursor handed back from a canceled load.
        if (Util.isValid(cursor)) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Closes the cached cursor before the reference is dropped.
        cleanUp(mCursor);
        mCursor = null;
    }

    protected void cleanUp(Cursor cursor) {
        if (Util.isValid(cursor)) {
            cursor.close();
        }
    }
}
