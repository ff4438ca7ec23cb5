package com.yahoo.mobile.client.share.util;

import android.webkit.MimeTypeMap;

/**
 * Android platform helpers.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * The mime type that the OS knows for the path's extension, or null.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return Util.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
