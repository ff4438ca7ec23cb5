/*
 * Checks AbstractAsyncTaskCursorLoader with a subclass that queries a two-row in-memory SQLite
 * table. startLoading runs the query, and the test polls while idling the main looper until the
 * listener receives the cursor. It then checks the rows and expects reset() to close the delivered
 * cursor.
 */
package com.yahoo.mobile.client.yapps.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbstractAsyncTaskCursorLoaderTest {

    /** Loads the rows of a small table. */
    private static class NamesLoader extends AbstractAsyncTaskCursorLoader {
        private final SQLiteDatabase mDb;

        NamesLoader(Context context, SQLiteDatabase db) {
            super(context);
            mDb = db;
        }

        @Override
        protected Cursor loadCursor() {
            // Ordered by name, so "ada" comes before "bob".
            return mDb.query("names", new String[] {"name"}, null, null, null, null, "name");
        }
    }

    @Test
    public void deliversTheQueriedCursorAndClosesItOnReset() throws Exception {
        // A null path gives an in-memory database that lasts only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE names (name TEXT)");
        db.execSQL("INSERT INTO names VALUES ('ada'), ('bob')");
        NamesLoader loader = new NamesLoader(RuntimeEnvironment.getApplication(), db);
        final AtomicReference<Cursor> delivered = new AtomicReference<Cursor>();
        // The listener only stores the cursor, so the test thread can see when delivery has
        // happened.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> l, Cursor cursor) {
                delivered.set(cursor);
            }
        });

        loader.startLoading();
        // Waits up to about 5 s for the load to finish. Each pass idles the main looper so that a
        // result posted back to it is delivered.
        for (int wait = 0; wait < 100 && delivered.get() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Cursor cursor = delivered.get();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("ada", cursor.getString(0));

        // reset() has to close the cursor it delivered, so the test checks the same cursor object
        // afterwards.
        loader.reset();
        assertTrue(cursor.isClosed());
    }
}
