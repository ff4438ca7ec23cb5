/*
 * Lets any Cursor be used where a CrossProcessCursor is needed. When the wrapped cursor already is
 * one, fillWindow, getWindow and onMove go to it. Otherwise fillWindow copies rows itself through
 * cursorFillWindow, getWindow returns null, and onMove reports true so moves are allowed.
 */
package com.yahoo.mobile.client.yapps.db;

import android.annotation.SuppressLint;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.os.Build;

@SuppressLint("NewApi")
public class CrossProcessCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    /**
     * Kept alongside the CursorWrapper base so the three methods can check its type and cast it.
     */
    private Cursor mCursor;
    
    public CrossProcessCursorWrapper(Cursor cursor) {
        super(cursor);
        mCursor = cursor;
    }

    @Override
    public void fillWindow(int positionParam, CursorWindow winParam) {
        if (mCursor instanceof CrossProcessCursor) {
            ((CrossProcessCursor)mCursor).fillWindow(positionParam, winParam);
        } else {
            cursorFillWindow(mCursor, positionParam, winParam);
        }
    }

    @Override
    public CursorWindow getWindow() {
        return (mCursor instanceof CrossProcessCursor) ? ((CrossProcessCursor)mCursor).getWindow() : null;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return (mCursor instanceof CrossProcessCursor) ? ((CrossProcessCursor)mCursor).onMove(oldPosition, newPosition) : true;
    }

    /**
     * Copies the rows of the cursor, starting at the given position, into the window
     * until the cursor ends or the window cannot take another row.
     */
    public static void cursorFillWindow(final Cursor cursor, int position, final android.database.CursorWindow window) {
        // A position outside 0 to count minus one returns without clearing or changing the window.
        if (position < 0 || position >= cursor.getCount()) {
            return;
        }

        // The extra reference keeps the window from being released while rows are written; the
        // finally block drops it.
        window.acquireReference();
        try {
            int oldpos = cursor.getPosition();
            int pos = position;
            int numColumns = cursor.getColumnCount();

            window.clear();
            // Window rows use absolute cursor positions: with position 10, the first copied row
            // goes to window row 10 and pos counts up from there.
            window.setStartPosition(position);
            window.setNumColumns(numColumns);

            if (cursor.moveToPosition(position)) {
                do {
                    // allocRow fails when the window has no room, which ends the copy with the
                    // rows written so far.
                    if (!window.allocRow()) {
                        break;
                    }

                    for (int i = 0; i < numColumns; i++) {
                        boolean isAddSucessful;
                        // From SDK 15 each value is stored according to its column type; on older
                        // devices every value is read as a string.
                        if (Build.VERSION.SDK_INT >= 15) {
                            switch (cursor.getType(i)) {
                                case android.database.Cursor.FIELD_TYPE_NULL:
                                    isAddSucessful = window.putNull(pos, i);
                                    break;
                                case android.database.Cursor.FIELD_TYPE_INTEGER:
                                    isAddSucessful = window.putLong(cursor.getLong(i), pos, i);
                                    break;
                                case android.database.Cursor.FIELD_TYPE_FLOAT:
                                    isAddSucessful = window.putDouble(cursor.getDouble(i), pos, i);
                                    break;
                                case android.database.Cursor.FIELD_TYPE_BLOB:
                                    final byte[] blob = cursor.getBlob(i);
                                    // A null blob or string is written as a null field.
                                    isAddSucessful = (blob != null)
                                            ? window.putBlob(blob, pos, i) : window.putNull(
                                                    pos, i);
                                    break;
                                case android.database.Cursor.FIELD_TYPE_STRING:
                                // Any type not matched by the cases above is read with getString,
                                // the same as a string.
                                default:
                                    final String value = cursor.getString(i);
                                    isAddSucessful = (value != null)
                                            ? window.putString(value, pos, i) : window.putNull(
                                                    pos, i);
                                    break;
                            }
                        } else {
                            final String value = cursor.getString(i);
                            isAddSucessful = (value != null) ? window.putString(value, pos, i) : window.putNull(pos,
                                    i);
                        }

                        if (!isAddSucessful) {
                            // freeLastRow removes the partly filled row so that no half-written
                            // row stays in the window.
                            window.freeLastRow();
                            break;
                        }
                    }
                    pos += 1;
                } while (cursor.moveToNext());
            }
            // Restores the caller's position, since the copy moved the cursor through the rows.
            cursor.moveToPosition(oldpos);
        } catch (final IllegalStateException ignore) {
        } finally {
            window.releaseReference();
        }
    }

}
