/*
 * Static helpers for string handling, ISO 8601 timestamps, JSON and hex rendering, URL encoding,
 * SHA-1 hashing, stream copying, gzip compression and directory listing. The methods share only
 * immutable constants, so they may be called from any thread in any order. Hashing and compression
 * failures are logged through Log.exception and returned as null, so callers check for null
 * instead of catching.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Indexed by a 4-bit nibble; the lowercase digits give output such as "a7".
     */
    private static final char[] HEX_CHARS =
            new char[] {
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                'a',
                'b',
                'c',
                'd',
                'e',
                'f'
            };
    private static final String SHA_1 = "SHA-1";
    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final String ISO_8601_FORMAT =
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Returns {name, extension}, with the extension keeping its dot. Only a dot after the last '/'
     * counts, so "dir/archive.tar.gz" gives {"dir/archive.tar", ".gz"}. Names such as "a/b.c/d"
     * and ".bashrc" come back unchanged with an empty extension.
     */
    public static String[] splitExt(String fileName) {

        int slash_index = fileName.lastIndexOf("/");
        int dot_index = fileName.lastIndexOf(".");

        String ext = "";
        if (dot_index > slash_index) {
            // Only split if the name part before the last dot is not made of dots alone
            for (int i = slash_index + 1; i < dot_index; i++) {
                if (fileName.charAt(i) == '.')
                    continue;
                ext = fileName.substring(dot_index);
                fileName = fileName.substring(0, dot_index);
                break;
            }
        }

        return new String[]{fileName, ext};
    }

    /**
     * Trims, cuts to max characters, then trims again so the cut leaves no trailing space: "  abc
     * def " with max 4 becomes "abc def", then "abc ", then "abc". A null string returns null.
     */
    public static String trimString(String str, int max) {
        if (str == null)
            return null;
        str = str.trim();
        if (str.length() > max) {
            str = str.substring(0, max).trim();
        }
        return str;
    }

    public static String getRandomUuidString() {
        return UUID
                .randomUUID()
                .toString();
    }

    /**
     * A formatter is built on each call because SimpleDateFormat is not thread-safe, and Locale.US
     * keeps the output the same across devices. A null date formats the current time.
     */
    public static String toIso8601String(Date value) {
        SimpleDateFormat formatter = new SimpleDateFormat(ISO_8601_FORMAT, Locale.US);
        if (value == null) {
            value = new Date();
        }
        return formatter.format(value);
    }

    public static String toIso8601String(long value) {
        return toIso8601String(new Date(value));
    }

    public static String toJsonString(Map value) {
        return value == null ? null : new JSONObject(value).toString();
    }

    public static String toJsonString(Map value, int indentFactor) {
        String res = null;
        if (value != null) {
            try {
                res = new JSONObject(value)
                        .toString(indentFactor);
            } catch (JSONException ignored) {
            }
        }
        return res;
    }

    public static byte[] toUtf8(String value) {
        return value.getBytes(UTF8);
    }

    public static String toHexString(byte[] data) {
        return data == null
                ? null
                : toHexString(data, 0, data.length);
    }

    /**
     * Writes two lowercase hex characters per byte, high nibble first. Masking with 0xFF turns a
     * byte of -1 into 255, which gives "ff". The caller must keep offset and offset + len inside
     * data.
     */
    public static String toHexString(byte[] data, int offset, int len) {
        String res;
        if (data == null) {
            res = null;
        } else {
            char chars[] = new char[len * 2];
            for (int i = offset, end = offset + len, j = 0; i < end; i++) {
                int x = data[i] & 0xFF;
                chars[j++] = HEX_CHARS[(x >> 4) & 0xF];
                chars[j++] = HEX_CHARS[x & 0xF];
            }
            res = new String(chars);
        }

        return res;
    }

    public static String toUrlEncodedString(String value) {
        String res;
        try {
            res = URLEncoder.encode(value, UTF8.name());
        } catch (UnsupportedEncodingException ex) {
            res = URLEncoder.encode(value);
        }
        return res;
    }

    public static byte[] getSha1Digest(byte[] input) {
        byte[] output = null;
        try {
            output = MessageDigest
                    .getInstance(SHA_1)
                    .digest(input);
        } catch (NoSuchAlgorithmException noAlgoEx) {
            Log.exception(noAlgoEx, "in getSha1Digest");
        }
        return output;
    }

    /**
     * A new Mac is created on each call, so calls stay independent. A missing algorithm or a
     * rejected key is logged and yields null.
     */
    public static byte[] getSha1Hmac(byte[] key0,
                                     byte[] input) {
        byte[] output = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key0, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(secretKey);
            output = mac.doFinal(input);
        } catch (NoSuchAlgorithmException noAlgoEx) {
            Log.exception(noAlgoEx, "in getSha1Hmac");
        } catch (InvalidKeyException invalidKeyEx) {
            Log.exception(invalidKeyEx, "in getSha1Hmac");
        }
        return output;
    }

    /**
     * Copies in 4096-byte chunks until end of stream, then flushes. The finally block closes both
     * streams even when copying throws, so the caller gives up ownership of both. Copy errors
     * still propagate, but close errors do not.
     */
    public static void copyStreamsClosing(InputStream src,
                                          OutputStream dst) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            for (int _bytes; (_bytes = src.read(buffer)) > 0; ) {
                dst.write(buffer, 0, _bytes);
            }
            dst.flush();
        } finally {
            Util.safeClose(src);
            Util.safeClose(dst);
        }
    }

    /**
     * Loops because a single read may return fewer characters than asked, and decodes with the
     * platform default charset. Returns null when nothing was read, including when maxLen is 0,
     * and leaves the stream open.
     */
    public static String readStream(InputStream in0, int maxLen) throws IOException {
        InputStreamReader reader = new InputStreamReader(in0);
        char[] buffer = new char[maxLen];

        int off = 0;
        while (off < maxLen) {
            int _chars = reader.read(buffer, off, maxLen - off);
            if (_chars <= 0) {
                break;
            }
            off += _chars;
        }
        return off > 0 ? new String(buffer, 0, off) : null;
    }

    /**
     * Swallows IOException and RuntimeException, so it can run in finally blocks without hiding
     * the original exception.
     */
    public static void safeClose(Closeable obj) {
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException ignored) {
            } catch (RuntimeException ignored) {}
        }
    }

    /**
     * finish() writes the gzip trailer before toByteArray is read, so the returned bytes are a
     * complete gzip stream.
     */
    public static byte[] gzipDeflate(byte[] src) {
        byte[] res = null;
        try {
            ByteArrayOutputStream bos =
                    new ByteArrayOutputStream();
            GZIPOutputStream out = null;
            try {
                out = new GZIPOutputStream(bos);
                out.write(src);
                out.finish();
            } finally {
                Util.safeClose(out);
            }
            res = bos.toByteArray();
        } catch (IOException ex) {
            Log.exception(ex, "in Util.gzipDeflate(byte[])");
        }
        return res;
    }

    public static byte[] gzipDeflate(String src) {
        return gzipDeflate(toUtf8(src));
    }

    /**
     * copyStreamsClosing closes the gzip stream, which completes its output before toByteArray
     * runs. A missing or unreadable file is logged and yields null.
     */
    public static byte[] gzipDeflate(File src) {
        byte[] res;
        try {
            InputStream is = new FileInputStream(src);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            copyStreamsClosing(is, new GZIPOutputStream(os));
            res = os.toByteArray();
        } catch (IOException ex) {
            Log.exception(ex, "in Util.gzipDeflate(File)");
            res = null;
        }
        return res;
    }

    /**
     * Returns bare names that match the pattern in full. File.list gives null when dir is not a
     * readable directory, and that becomes an empty array.
     */
    public static String[] listDir(File dir, final Pattern pattern) {
        String[] files = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return pattern.matcher(name).matches();
            }
        });
        return files == null ? new String[0] : files;
    }

    /**
     * Treats pattern as a literal suffix: ".txt" matches "log.txt" but not "logXtxt" or
     * "log.txt.bak", because Pattern.quote keeps the dot literal.
     */
    public static String[] listDir(File dir, String pattern) {
        return listDir(dir, Pattern.compile(".*" + Pattern.quote(pattern) + "$"));
    }
}
