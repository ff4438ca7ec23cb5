/*
 * Turns a throwable and its chain of causes into either one hash string or a nested JSON summary.
 * collectStackTraceDigest uses only class and method names, so messages and line numbers do not
 * change the digest. collectStackTraceJson builds one object per throwable, lets getStackTraceJson
 * format its frames as text lines, and recurses to nest suppressed throwables and the cause in the
 * same shape.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.annotation.TargetApi;
import android.os.Build;

import com.yahoo.mobile.client.crashmanager.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Collects stack trace information */
public final class StackTraceCollector {

    /** Outputs a SHA1 hex digest from the stack trace */
    public static String collectStackTraceDigest(Throwable crashTrace) {
        StringBuilder builder = new StringBuilder();
        // Walks the throwable, then its cause, then that cause's cause, so frames from the whole
        // chain feed a single digest.
        for (Throwable t = crashTrace; t != null; t = t.getCause()) {
            for (final StackTraceElement element : t.getStackTrace()) {
                builder.append(element.getClassName());
                builder.append(element.getMethodName());
            }
        }
        // The joined names are converted and hashed by Util helpers, and the hash is returned as
        // hex text.
        final byte[] hash = Util.getSha1Digest(Util.toUtf8(builder.toString()));
        return Util.toHexString(hash);
    }

    /** Generates a JSON summary of the stack trace. */
    @TargetApi(19)
    public static JSONObject collectStackTraceJson(Throwable crashTrace) throws JSONException {
        final JSONObject trace = new JSONObject();
        if (crashTrace != null) {
            trace.put("name", crashTrace.getClass().getName());
            // A null message leaves the key out, since org.json's put removes the mapping when
            // given a null value.
            trace.put("message", crashTrace.getMessage());
            trace.put("stacktrace", getStackTraceJson(crashTrace));

            // Throwable.getSuppressed is only available from API 19, so older devices report no
            // suppressed entries.
            if (Build.VERSION.SDK_INT >= 19) {
                // Process anything that was suppressed
                final JSONArray suppressed = new JSONArray();
                for (Throwable suppressedException : crashTrace.getSuppressed()) {
                    suppressed.put(collectStackTraceJson(suppressedException));
                }
                if (suppressed.length() > 0) {
                    trace.put("suppressed", suppressed); // Only make the array if there's something to put
                }
            }

            // Process anything with a nested cause
            if (crashTrace.getCause() != null) {
                // Each nested cause gets its own name, message, frames and suppressed list through
                // the same recursion.
                trace.put("cause", collectStackTraceJson(crashTrace.getCause()));
            }
        }
        return trace;
    }

    private static JSONArray getStackTraceJson(Throwable error) {
        final JSONArray stack = new JSONArray();
        if (error != null) {
            for (final StackTraceElement element : error.getStackTrace()) {
                final StringBuilder lineBuilder = new StringBuilder(80);
                // A frame is written like Foo.bar(Foo.java:42); a negative line number drops the
                // colon part, giving Foo.bar(Foo.java).
                lineBuilder.append(element.getClassName()).append('.').append(element.getMethodName());
                if (element.isNativeMethod()) {
                    lineBuilder.append("(Native Method)");
                }
                else {
                    final String fileName = element.getFileName();
                    if (fileName == null) {
                        lineBuilder.append("(Unknown Source)");
                    }
                    else {
                        final int lineNumber = element.getLineNumber();
                        lineBuilder.append('(').append(fileName);
                        if (lineNumber >= 0) {
                            lineBuilder.append(':').append(lineNumber);
                        }
                        lineBuilder.append(')');
                    }
                }
                stack.put(lineBuilder.toString());
            }
        }
        return stack;
    }
}
