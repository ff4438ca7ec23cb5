/*
 * Builds a multipart/form-data request body in an in-memory buffer. Each appendPart writes a
 * boundary line, headers and the raw bytes. writeTo adds the closing boundary once and copies the
 * buffer out, and after that appendPart throws. contentLength reads the buffer's current size, so
 * it includes the closing boundary only after writeTo or appendEpilogue has run.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

@SuppressWarnings({ "PublicMethodNotExposedInInterface", "UnusedDeclaration" })
public class MultiPartForm implements Closeable {

    private static final boolean DEBUG_SIZE = false;
    private static final boolean DEBUG_TIME = false;

    private final String mBoundary;
    private final Stopwatch mStopwatch;
    private final ByteArrayOutputStream mBuffer;
    private final int mBufferInitialSize;
    private boolean mHasEpilogue;

    public MultiPartForm(int size) {
        mBoundary = makeBoundary();
        mHasEpilogue = false;
        mStopwatch = null;

        // Leave room for the epilogue
        int len = "--".length() + mBoundary.length() + "--\r\n".length() + size;
        mBuffer = new ByteArrayOutputStream(len);
        mBufferInitialSize = len;
    }

    private static void logDebug(String template, Object... args) {
        Log.debug("MultiPartForm " + template, args);
    }

    public MultiPartForm() {
        this(1024);
    }

    public void writeTo(OutputStream os) throws IOException {
        appendEpilogue();
        mBuffer.writeTo(os);
    }

    @Override
    public void close() throws IOException {
        // Closing a ByteArrayOutputStream has no effect, so the buffer stays readable afterwards.
        mBuffer.close();
    }

    public int contentLength() {
        return mBuffer.size();
    }

    public String contentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public void appendPart(String fieldName, byte[] data, String mimeType) {
        appendPart(fieldName, data, mimeType, null);
    }

    public void appendPart(String fieldName, byte[] data, String mimeType, String filename) {
        if (mHasEpilogue)
            throw new IllegalStateException("appendPart called after appendEpilogue");
        // Part must have name and contentType
        if (null == fieldName)
            throw new IllegalArgumentException("name must not be null");
        if (null == mimeType)
            throw new IllegalArgumentException("contentType must not be null");
        // Let's not bother adding empty parts.
        if (null == data || data.length == 0)
            return;

        append("--").append(mBoundary).append("\r\n");

        append("Content-Disposition: form-data; name=\"");
        append(Util.toUrlEncodedString(fieldName)).append("\"");
        if (null != filename)
            append("; filename=\"").append(Util.toUrlEncodedString(filename)).append("\"");
        append("\r\n");

        append("Content-Type: ").append(mimeType).append("\r\n");

        // The blank line ends the part headers. The data follows as raw bytes, and the trailing
        // CRLF separates it from the next boundary line.
        append("Content-Transfer-Encoding: binary\r\n\r\n");

        append(data);
        append("\r\n");
    }

    public void appendEpilogue() {
        // The flag makes repeated calls, such as writeTo twice, add the closing boundary only
        // once.
        if (!mHasEpilogue) {
            append("--" + mBoundary + "--\r\n");
            mHasEpilogue = true;
            if (null != mStopwatch)
                mStopwatch.done();
        }
    }

    private MultiPartForm append(String data) {
        // Header text is converted with Util.toUtf8 before it reaches the byte buffer.
        return append(Util.toUtf8(data));
    }

    private MultiPartForm append(byte[] data) {
        mBuffer.write(data, 0, data.length);
        return this;
    }

    private static String makeBoundary() {
        // Uses 16 random bytes from a new Random for each form, so separate forms draw separate
        // boundaries.
        byte[] bytes = new byte[16];
        (new Random()).nextBytes(bytes);
        // 32 hex characters, within the 70-character boundary limit.
        return Util.toHexString(bytes);
    }

}
