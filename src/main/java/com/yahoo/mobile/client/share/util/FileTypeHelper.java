/*
 * Maps a file to a coarse FileType category, returning null when nothing matches. Its MIME type is
 * checked first by substring tests, and only when those fail is the lowercased name extension
 * looked up in a table built once from every enum constant's extension list. The Uri variant asks
 * the content resolver for both the MIME type and the display name, while the path variant gets
 * the MIME type from AndroidUtil.getMimeType.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypeHelper {

    /**
     * Each constant carries the lowercase suffixes that select it, except FOLDER, whose entries
     * are MIME-style strings that no file name produces as an extension.
     */
    public static enum FileType {
        DOC("doc", "docx", "docm", "dot", "dotx"),
        TEXT("txt", "rtf", "pages", "indd", "indt", "idml", "odt", "pmd", "qxd", "qxp", "sdw", "wpd", "wps"),
        PDF("pdf"),
        XLS("xls", "xlsx", "xlsb", "xlsm", "xltm", "xlam", "xlt"),
        PPT("ppt", "pptm", "pptx", "potx", "pot", "pps", "ppsx", "pps", "pptm", "potm", "ppsm", "ppam", "ppa"),
        IMG("ai", "arw", "bmp", "cdr", "cr2", "crw", "dcm", "dcr", "dng", "dpx", "eps", "fh11", "gif", "jpeg", "jpg", "mef", "mrw", "nef", "orf", "pct", "pef", "png", "ps", "psb", "psd", "pxn", "raf", "raw", "sr2", "tga", "thm", "tif", "tiff", "vsd", "x937"),
        AUD("aif", "aiff", "amr", "asf", "asx", "cda", "CDG", "dm", "ds2", "dss", "dvf", "flac", "gp4", "kfn", "m3u", "m4a", "m4b", "m4p", "mid", "mp2", "mp3", "mpa", "msv", "mus", "ogg", "ptf", "ptx", "ra", "ram", "rns", "sib", "trm", "ult", "w4a", "wav", "wma", "wpl"),
        MOV("3g2", "3gp", "aaf", "aep", "arf", "avb", "avi", "bup", "camrec", "cp", "divx", "dv", "f4v", "fcp", "flv", "ifo", "m1v", "m2t", "m2ts", "m2v", "m4v", "mov", "mp4", "mpeg", "mpg", "mswmm", "mts", "mxf", "omf", "qt", "r3d", "rm", "rmvb", "srt", "veg", "war", "wlmp", "wmv"),
        ZIP("7z", "ace", "cbr", "gz", "lzh", "rar", "sit", "sitx", "tar", "tgz", "z01", "z02", "zip", "zipx"),
        FOLDER("vnd.android.cursor.dir", "application/vnd.pachyderm.folder");

        final String[] extensions;

        private FileType(String... exts) {
            extensions = exts;
        }

        public String[] getExtensions() {
            return extensions;
        }
    }

    /**
     * Keyed by the exact extension string, so lookups must lowercase first; if two constants
     * listed the same extension, the later one in declaration order would win, because put
     * overwrites.
     */
    private static final Map<String, FileType> TYPES_BY_EXTENSION = new HashMap<String, FileType>();
    static {
        for (FileType t : FileType.values()) {
            for (String e : t.getExtensions()) {
                TYPES_BY_EXTENSION.put(e, t);
            }
        }
    }

    /**
     *
     * Given the mime type of a file, it returns what FileType it should be under,
     * or null if none matches.
     */
    public static FileType getTypeFromMimeType(String mimeType) {
        FileType type = null;
        if (!Util.isEmpty(mimeType)) {
            // Tests run in order and the first match wins, using contains rather than startsWith;
            // for example "application/msword" reaches the "word" test and gives DOC, and
            // "text/rtf" falls through to TEXT.
            if (mimeType.contains("image/")) {
                type = FileType.IMG;
            } else if (mimeType.contains("audio/")) {
                type = FileType.AUD;
            } else if (mimeType.contains("video/")) {
                type = FileType.MOV;
            } else if (mimeType.contains("word")
                    || mimeType.contains("pages")
                    || mimeType.contains(".document")) {
                type = FileType.DOC;
            } else if (mimeType.contains("text/")) {
                type = FileType.TEXT;
            } else if (mimeType.contains("pdf")) {
                type = FileType.PDF;
            } else if (mimeType.contains("excel")
                    || mimeType.contains("spreadsheet")) {
                type = FileType.XLS;
            } else if (mimeType.contains("powerpoint")
                    || mimeType.contains("presentation")) {
                type = FileType.PPT;
            } else if (mimeType.contains("zip")
                    || mimeType.contains("archive")
                    || mimeType.contains("compressed")) {
                type = FileType.ZIP;
            } else if (
                    // Folder type is designated for the internal use only
                    // and does not have any explicit extension.
                    mimeType.contains("vnd.android.cursor.dir")
                            || mimeType.contains("application/vnd.pachyderm.folder")
                ) {
                type = FileType.FOLDER;
            }
        }
        return type;
    }

    /**
     * Get type if you have the uri.  Uses the mime type reported for the uri,
     * then falls back to the extension of its display name.
     */
    public static FileType getType(Context context, Uri uri) {
        String name = null;
        // Either value may end up null; the name stays null when the query returns no data, and a
        // null MIME type just forces the extension fallback.
        String mimeType = context.getContentResolver().getType(uri);

        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
            if (Util.hasData(c)) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            if (c != null) {
                c.close();
            }
        }

        return getFileType(name, mimeType);
    }

    /**
     * Get type based on the file name.
     */
    public static FileType getType(File file) {
        // Only the name is passed on, so the path variant still asks for a MIME type derived from
        // that name before the extension fallback.
        return (file == null) ? null : getType(file.getName());
    }

    /**
     * Get type based on the path.  This will try to get the mime type from the os
     * and fall back to the extension.
     */
    public static FileType getType(String path) {
        return getFileType(path, AndroidUtil.getMimeType(path));
    }

    private static FileType getFileType(String name, String mimeType) {
        FileType type = getTypeFromMimeType(mimeType);
        // Extension lookup is only a fallback; a recognised MIME type always takes precedence over
        // what the name suggests.
        if (type == null) {
            // check for it by extension
            String ext = extractFileExtension(name);
            if (ext == null) {
                return null;
            }
            // Lowercasing with Locale.US keeps the result independent of the device locale, so
            // "PHOTO.JPG" yields "jpg" and IMG.
            type = TYPES_BY_EXTENSION.get(ext.toLowerCase(Locale.US));
        }
        return type;
    }

    public static String extractFileExtension(String path) {
        if (Util.isEmpty(path)) {
            return null;
        }
        path = path.trim();
        int pivot = path.lastIndexOf('.');
        // Rejects a dot at index 0 and a trailing dot, so ".profile" and "notes." both give null,
        // while "backup.tar.gz" gives "gz", which maps to ZIP.
        if ((pivot > 0) && (pivot != path.length() - 1)) {
            return path.substring(pivot + 1);
        }
        return null;
    }
}
