/*
 * Keeps a ring of up to 255 timestamped text breadcrumbs in one ByteBuffer whose layout is also
 * the file format: a four-char magic tag, a short next-write index, a wrapped flag, then 255 slots
 * of 512 bytes. addBreadcrumb writes a slot and then rewrites the header fields, so the raw bytes
 * exposed by getBuffer carry their own index and wrap state. The File constructor reads such bytes
 * back and validates length, magic and index. toString renders the slots oldest first. Any failed
 * validation leaves the buffer null, and toString then returns null.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * YCrash breadcrumb stack implementation.
 */
class YCrashBreadcrumbs {

    private static final char[] MAGIC = {'Y', 'C', 'M', 'B'};
    private static final String MAGIC_STRING = new String(MAGIC);

    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final int MAX_BREADCRUMBS = 255;
    private static final int MAX_BREADCRUMB_CHARS = 250;
    /**
     * A slot holds an 8-byte time, a 4-byte length and up to 250 chars at 2 bytes each: 8 + 4 +
     * 500 = 512, so a slot is exactly full at the char limit.
     */
    private static final int BREADCRUMB_BYTES = 512;

    private static final byte TRUE = 0x01;
    private static final byte FALSE = 0x00;

    /**
     * 8 magic bytes + 2 index bytes + 1 flag byte + 512 * 255 slot bytes = 130571 bytes; a file of
     * any other length is rejected.
     */
    private static final int BUFFER_BYTES = MAGIC.length * 2 + 2 + 1
                                            + BREADCRUMB_BYTES * MAX_BREADCRUMBS;

    private static final int INDEX_OFFSET = MAGIC.length * 2;      // short
    private static final int WRAPPED_OFFSET = INDEX_OFFSET + 2;    // byte
    private static final int BREADCRUMB_OFFSET = WRAPPED_OFFSET + 1;

    private ByteBuffer mBuffer;
    private short mIndex;
    private boolean mWrapped;

    /**
     * Create YCrashBreadcrumbs
     */
    YCrashBreadcrumbs() {
        // The magic is written once here; later writes use offsets past it, so it is never
        // overwritten.
        mBuffer = ByteBuffer.allocateDirect(BUFFER_BYTES);
        Log.debug("YCrashBreadcrumbs buffer capacity=%s", mBuffer.capacity());
        mBuffer.asCharBuffer().put(MAGIC);
    }

    /**
     * Create YCrashBreadcrumb from file.
     *
     * @param file  File to read
     */
    YCrashBreadcrumbs(File file) throws FileNotFoundException {
        Log.debug("YCrashBreadcrumbs from %s", file);

        mBuffer = ByteBuffer.allocate(BUFFER_BYTES);
        if (file.length() != mBuffer.capacity()) {
            Log.error("YCrashBreadcrumbs invalid file length %s != %s",
                    file.length(), mBuffer.capacity());
            mBuffer = null;
            return;
        }

        FileInputStream inputStream = new FileInputStream(file);
        FileChannel channel = inputStream.getChannel();
        int size = 0;
        try {
            // A single read call is made, so a short read leaves size below capacity and is
            // rejected by the check below.
            size = channel.read(mBuffer);
        } catch (IOException e) {
            Log.exception(e, "while reading breadcrumbs");
        }
        Util.safeClose(channel);
        Util.safeClose(inputStream);

        // Validate breadcrumb data
        if (size != mBuffer.capacity()) {
            Log.error("YCrashBreadcrumbs unexpected read size %s != %s",
                    size, mBuffer.capacity());
            mBuffer = null;
            return;
        }

        mBuffer.position(0);
        String magic = mBuffer.asCharBuffer().limit(MAGIC.length).toString();
        if (!magic.equals(MAGIC_STRING)) {
            Log.error("YCrashBreadcrumbs invalid magic: '%s'", magic);
            mBuffer = null;
            return;
        }

        // The stored index is the next slot to write, so only 0..254 is accepted.
        mIndex = mBuffer.getShort(INDEX_OFFSET);
        if (mIndex < 0 || mIndex >= MAX_BREADCRUMBS) {
            Log.error("YCrashBreadcrumbs invalid index: '%s'", mIndex);
            mBuffer = null;
            return;
        }

        mWrapped = mBuffer.get(WRAPPED_OFFSET) == TRUE;
    }

    /**
     * Add breadcrumb to stack
     *
     * @param breadcrumb  Breadcrumb text, truncated to MAX_BREADCRUMB_CHARS
     */
    synchronized void addBreadcrumb(String breadcrumb) {
        final long time = System.currentTimeMillis();
        // Text longer than 250 chars keeps only its first 250.
        final int length = Math.min(breadcrumb.length(), MAX_BREADCRUMB_CHARS);

        // The slot start is the header size plus the slot index times 512; for example, index 3
        // starts at 11 + 3 * 512 = 1547.
        mBuffer.position(mIndex * BREADCRUMB_BYTES + BREADCRUMB_OFFSET);
        mBuffer.putLong(time).putInt(length);
        // The char view begins at the buffer's current position, just past the time and length,
        // and writing through it leaves mBuffer's own position unchanged.
        mBuffer.asCharBuffer().put(breadcrumb, 0, length);

        ++mIndex;

        // After slot 254 the index returns to 0, and the wrapped flag is never cleared afterwards.
        // From then on every slot holds data and the oldest entry is the one at mIndex.
        if (mIndex >= MAX_BREADCRUMBS) {
            mIndex = 0;
            mWrapped = true;
        }

        mBuffer.putShort(INDEX_OFFSET, mIndex);
        mBuffer.put(WRAPPED_OFFSET, (mWrapped ? TRUE : FALSE));
    }

    private static void getBreadcrumb(ByteBuffer buffer, int index,
                                      SimpleDateFormat format, StringBuilder builder) {
        buffer.position(BREADCRUMB_OFFSET + index * BREADCRUMB_BYTES);
        final long time = buffer.getLong();
        final int length = buffer.getInt();
        // The view starts right after the length int, and limit(length) reads exactly the stored
        // number of chars.
        String breadcrumb = buffer.asCharBuffer().limit(length).toString();
        builder.append(format.format(time)).append(": ").append(breadcrumb).append("\n");
    }

    /**
     * Returns content of YCrashBreadcrumbs
     *
     * @return  Content of breadcrumbs
     */
    @Override
    public synchronized String toString() {
        if (mBuffer == null) {
            return null;
        }

        final short breadcrumbs = mWrapped ? MAX_BREADCRUMB_CHARS : mIndex;
        StringBuilder builder = new StringBuilder(breadcrumbs * 277);

        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);

        // Emit oldest breadcrumb first
        if (mWrapped) {
            // When wrapped, slots mIndex..254 are older than slots 0..mIndex-1. For example, with
            // mIndex 10 this emits 10 to 254, then the loop below emits 0 to 9.
            for (int i = mIndex; i < MAX_BREADCRUMBS; i++) {
                getBreadcrumb(mBuffer, i, format, builder);
            }
        }

        for (int i = 0; i < mIndex; i++) {
            getBreadcrumb(mBuffer, i, format, builder);
        }

        return builder.toString();
    }

    Buffer getBuffer() {
        return mBuffer;
    }
}
