package com.yahoo.mobile.client.yapps.db;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Abstract class for use of AsyncTaskLoaders that must return a cursor contents in a background
 * task. Subclasses are expected to implement the cursor query logic via the loadCursor method.
 *
 * Leave parsing of the cursor to subclasses. 
 */
@SuppressWarnings("unused")
public abstract class AbstractAsyncTaskCursorLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = "AbstractAsyncTaskCursorLoader";
    private Cursor mCursor = null;
    
    public AbstractAsyncTaskCursorLoader(Context context) {
        super(context);        
    }

    protected abstract Cursor loadCursor();

    /**
     * Get the log tag
     *
     * @return The log tag
     */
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
        // The cursor being replaced is closed in finally only after the new one has been
        // delivered, so the consumer never holds a closed cursor in between.
        Cursor oldCursor = null;
        try {                
            // After reset, the cached cursor is dropped and nothing is delivered.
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

            if (Util.isValid(cursor)) {
                oldCursor = mCursor;
                mCursor = cursor;
                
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

        // The cached cursor is shown at once. A reload is forced only if content changed or
        // nothing is cached yet.
        if (mCursor != null) {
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
        // Stopping cancels any load that is still in flight.
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != mCursor) {
            cleanUp(cursor);
        }
    }

    @Override
    protected void onReset() {
        // Order: base reset first, then stop and cancel any load, then close the cached cursor.
        super.onReset();
        onStopLoading();
        cleanUp(mCursor);
        mCursor = null;
    }

    protected void cleanUp(Cursor cursor) {
        if (Util.isValid(cursor)) {
            cursor.close();
        }
    }
}
