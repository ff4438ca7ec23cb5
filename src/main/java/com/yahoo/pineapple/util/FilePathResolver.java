/*
 * Turns a Uri into a local file path. A content Uri is first queried for its DATA column. When no
 * path comes back, the content is copied into a single cache file and that file's path is
 * returned. A file Uri yields its path directly, and any other scheme yields null.
 */
package com.yahoo.pineapple.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URISyntaxException;

public class FilePathResolver {


    /**
     * May return null: for other schemes, when the content cannot be opened, or when an exception
     * is thrown before a path is set.
     */
    public static String getFilePath(final Context context, final Uri uri) throws URISyntaxException {
        String filepath = null;

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};

            try {
                ContentResolver contentResolver = context.getContentResolver();
                // getColumnIndex below returns -1 when the provider has no DATA column. The
                // cache copy below then runs, because no path has been set yet.
                Cursor fromMedia = contentResolver.query(uri, projection, null, null, null);

                if (fromMedia != null) {
                    int columnIndex = fromMedia.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // moveToFirst fails on an empty cursor and leaves filepath null. A row whose
                    // DATA value is null also leaves it null, so both cases fall through to the
                    // copy.
                    if (columnIndex >= 0 && fromMedia.moveToFirst()) {
                        filepath = fromMedia.getString(columnIndex);
                    }
                    fromMedia.close();
                }

                if (filepath == null){
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    if (inputStream != null) {

                        // No file path; copy the content into a cache file
                        File cacheDir = new File(context.getCacheDir(), "imageutil-content-download");
                        // The same cache file is reused on every call. Each copy replaces the
                        // previous content, so a path returned earlier then points at the new
                        // data.
                        if(cacheDir.exists()){
                            cacheDir.delete();
                        }
                        cacheDir.createNewFile();

                        FileOutputStream localOut = new FileOutputStream(cacheDir, false);

                        try {
                            com.google.common.io.ByteStreams.copy(inputStream, localOut);
                        } finally {
                            inputStream.close();
                            localOut.close();
                        }

                        // The path of the cache file, obtained by way of a file Uri.
                        filepath = Uri.fromFile(cacheDir).getPath();
                    }
                }
            } catch (Exception e) {
                // Return whatever path was resolved before the failure
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // The path is returned as given, without checking that the file exists.
            filepath = uri.getPath();
        }
        return filepath;
    }

}
