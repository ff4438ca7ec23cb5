package com.yahoo.uda.yi13n;

import android.util.Base64;

/**
 * Base64 of the gzipped batch that Yi13nYqlSender posts.
 */
final class Base64Encoder {
    private Base64Encoder() { }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
