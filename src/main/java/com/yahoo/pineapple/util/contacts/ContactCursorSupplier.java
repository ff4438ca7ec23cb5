/*
 * Gives CursorObservable a cursor over every phone-number row in the Android contacts provider,
 * with all columns, sorted by display name ignoring case. Each getCursor call runs a fresh query
 * through the held ContentResolver.
 */
package com.yahoo.pineapple.util.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.yahoo.pineapple.util.CursorObservable;

final class ContactCursorSupplier implements CursorObservable.CursorProvider {
    private final ContentResolver contentResolver;

    private ContactCursorSupplier(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public static CursorObservable.CursorProvider create(ContentResolver contentResolver) {
        return new ContactCursorSupplier(contentResolver);
    }

    @Override
    public Cursor getCursor() {
        // The null projection returns every column, and CursorToContactMapper reads several of
        // them by name.
        return contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME +
                        " COLLATE NOCASE ASC");
    }
}
