/*
 * Converts the cursor's current row into one Contact, reading columns by name from the full
 * projection ContactCursorSupplier requests. It reads the row without moving the cursor. Null
 * names and numbers become empty strings, which setContacts later rejects. The photo URI and
 * contact id may stay null.
 */
package com.yahoo.pineapple.util.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;

import timber.log.Timber;

import io.reactivex.functions.Function;

final class CursorToContactMapper implements Function {

    private static final CursorToContactMapper INSTANCE = new CursorToContactMapper();

    public static Function getInstance() {
        return INSTANCE;
    }

    private CursorToContactMapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        Cursor cursor = (Cursor) o;
        // getColumnIndex returns -1 for a column that is absent. The null projection in
        // ContactCursorSupplier keeps all of these columns present.
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
        Timber.d("ID = " + contactId);
        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
        // Read as an int flag, and any positive value counts as starred.
        int starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
        int timesContacted = cursor.getInt(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED));
        // Read as a long because ContactComparator compares it with Long.compare.
        long lastTimeContacted = cursor.getLong(cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED));

        if (name == null) {
            name = "";
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }

        return new Contact(contactId, photoUri, name, phoneNumber, type,
                timesContacted, lastTimeContacted, starred > 0);
    }
}
