/*
 * Keeps a static list of phone rows that install fills and then registers with Robolectric under
 * the contacts authority. query answers any URI that starts with the phone content URI with every
 * stored row, and any other URI with an empty cursor that has the same columns. install must run
 * before the code under test queries, and each call replaces the rows of the one before. Inserts,
 * updates and deletes change nothing.
 */
package com.yahoo.pineapple.app.friends;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for a test: a contacts provider (authority com.android.contacts, set up
 * through Robolectric) whose phone rows are the ones the test adds.
 */
public class TestContacts extends ContentProvider {
    /**
     * MatrixCursor.addRow takes values by position, so this order must match the order of values
     * in each row that install builds.
     */
    private static final String[] COLUMNS = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.PHOTO_THUMBNAIL_URI, Phone.TYPE, Phone.STARRED, Phone.TIMES_CONTACTED, Phone.LAST_TIME_CONTACTED};

    /**
     * Static, so the instance Robolectric creates reads what install stored. The rows stay in
     * place across tests until the next install.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Installs the provider with the given "name", "number" pairs, one mobile number each. */
    public static void install(String... namesAndNumbers) {
        // Clearing first makes each install replace the earlier rows rather than add to them.
        rows.clear();
        // Reads the arguments two at a time, so it expects an even count; with an odd count,
        // namesAndNumbers[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            // Contact ids count from 1: the pair at i=0 gets "1" and the pair at i=2 gets "2".
            // Each row has no photo, a mobile type, is not starred and has no contact history.
            rows.add(new Object[]{String.valueOf(i / 2 + 1), namesAndNumbers[i], namesAndNumbers[i + 1],
                    null, Phone.TYPE_MOBILE, 0, 0, 0L});
        }
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Projection, selection and sort order are ignored, so a phone query gets every row in the
        // order install added them.
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
