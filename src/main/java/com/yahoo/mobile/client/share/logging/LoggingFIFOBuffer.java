/*
 * Keeps recent log records in a fixed-size circular byte array, overwriting the oldest bytes once
 * it is full, and renders them back as text or as bytes. Each record is a 0x02 marker byte, an
 * 8-byte big-endian timestamp, then thread id and name, process id, the level char, tag and
 * message as UTF-8. All three public methods synchronize on the instance and share mIndex, the
 * next write position. A read starts at mIndex, skips to the first marker, then decodes records
 * until it has visited one full lap of the array.
 */
package com.yahoo.mobile.client.share.logging;

import android.os.Process;
import android.util.Log;

import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FIFO buffer for writing diagnostic/debug logs. Provides immediate access to logs.
 */

public class LoggingFIFOBuffer
{
    private static final String TAG = "LoggingFIFOBuffer";
    /**
     * Separator bytes, converted once per instance and reused for every record.
     */
    private final byte[] OPEN_BRACKET_BYTES = Util.getBytesFromString(" [ ");
    private final byte[] CLOSE_BRACKET_BYTES = Util.getBytesFromString(" ] ");
    private final byte[] FORWARD_SLASH_BYTES = Util.getBytesFromString("/");
    private final byte[] HYPHEN_BYTES = Util.getBytesFromString(" -- ");
    private final byte[] COLON_BYTES = Util.getBytesFromString(": ");
    private static final String LOG_CHARSET = "UTF-8";
    private byte[] mLogBytes;
    /**
     * Next byte to write; incrementWriteIndex keeps it within 0 to length-1.
     */
    private int mIndex = 0;
    /**
     * Stays false until the first addLogRecord, so both read methods return empty output before
     * then.
     */
    private boolean mHasRecords = false;
    private static final int DEFAULT_LOG_SIZE = 256 * 1024;
    private static final int MAX_LOG_SIZE = 1024 * 1024;
    /**
     * Readers treat every byte equal to this value as a record boundary.
     */
    private static final byte START_RECORD_BYTE = 0x02;
    private static final SimpleDateFormat LOG_RECORD_DATE_FORMATTER = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z");


    /**
     * Clamps the size, e.g. 0 or -5 gives 262144 bytes, 2000000 gives 1048576, and 1000 stays
     * 1000.
     */
    public LoggingFIFOBuffer(int logSize) {
        int initLogSize = logSize;

        if (logSize <= 0) {
            initLogSize = DEFAULT_LOG_SIZE;
        } else if (logSize >= MAX_LOG_SIZE) {
            initLogSize = MAX_LOG_SIZE;
        }

        mLogBytes = new byte[initLogSize];
        // A marker at index 0 gives a scan that wraps past the end a boundary to stop at.
        mLogBytes[0] = START_RECORD_BYTE;
    }


    /**
     * Appends one record in place, e.g. thread 1 "main", pid 123, tag "T", message "hi" takes
     * 1+8+3+1+1+4+4+3+3+1+1+1+2+2 = 35 bytes.
     */
    public void addLogRecord(long timeStamp, char logLevel, String tag, String message) {
        synchronized(this)
        {
            try
            {
                mLogBytes[mIndex % mLogBytes.length] = START_RECORD_BYTE; //start of record
                mHasRecords = true;
                incrementWriteIndex();
                writeLongBytes(timeStamp);
                writeBytes(OPEN_BRACKET_BYTES);
                writeBytes(String.valueOf(Thread.currentThread().getId()).getBytes(LOG_CHARSET));
                writeBytes(FORWARD_SLASH_BYTES);
                writeBytes(Thread.currentThread().getName().getBytes(LOG_CHARSET));
                writeBytes(HYPHEN_BYTES);
                writeBytes(String.valueOf(Process.myPid()).getBytes(LOG_CHARSET));
                writeBytes(CLOSE_BRACKET_BYTES);
                // The char is cast to a byte, so only its low 8 bits are kept.
                mLogBytes[mIndex % mLogBytes.length] = (byte) logLevel;
                incrementWriteIndex();
                writeBytes(FORWARD_SLASH_BYTES);
                // A null tag or message throws NullPointerException, which is not caught here.
                writeBytes(tag.getBytes(LOG_CHARSET));
                writeBytes(COLON_BYTES);
                writeBytes(message.getBytes(LOG_CHARSET));
            }
            catch (UnsupportedEncodingException e)
            {
                // Bytes already written for this record stay in the array, and mIndex has already
                // moved past them.
                Log.e(TAG, "Error Encoding log message ", e);
            }
        }

    }



    /**
     * Moves the write position on, going back to 0 after the array's last byte.
     */
    private void incrementWriteIndex() {
        if (mIndex == mLogBytes.length - 1)
        {
            mIndex = 0;
        }
        else
        {
            mIndex++;
        }
    }

    private void writeLongBytes(long value) {
        // big-endian, most significant byte first
        for (int byteNum = 0; byteNum < 8; byteNum++)
        {
            // For byteNum 0 the shift is 56, so 0x0102030405060708 is written as 01, 02, up to 08.
            mLogBytes[mIndex % mLogBytes.length] = (byte)(value >> (8 * (7 - byteNum)));
            incrementWriteIndex();
        }
    }


    /**
     * Writes byte by byte through incrementWriteIndex, so an array that crosses the end is split
     * between the end and the start.
     */
    private void writeBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++)
        {
            mLogBytes[mIndex % mLogBytes.length] = bytes[i];
            incrementWriteIndex();
        }
    }



    /**
     * Builds one line per record: the formatted timestamp, then the rest of the record, then a
     * newline.
     */
    public String readLogs() {
        StringBuilder builder = new StringBuilder();
        synchronized(this)
        {
            int mBufferReadIndex = mIndex;
            // Counts bytes visited; both loops stop once it reaches the array length, one full lap
            // from the write position.
            int numReadBytes = 0;

            //find first record start
            while (mLogBytes[mBufferReadIndex % mLogBytes.length] != START_RECORD_BYTE
                   && numReadBytes < mLogBytes.length)
            {
                mBufferReadIndex++;
                numReadBytes++;
            }

            // Steps over the marker found by the scan.
            mBufferReadIndex++; //read the start byte
            numReadBytes++;

            while (mHasRecords && numReadBytes < mLogBytes.length)
            {
                // Back-to-back markers hold no content and are skipped one at a time.
                if (mLogBytes[mBufferReadIndex % mLogBytes.length] == START_RECORD_BYTE)
                {
                    numReadBytes++;
                    mBufferReadIndex++;
                    continue;
                }

                // Decodes the 8 timestamp bytes that writeLongBytes wrote after the marker.
                long timestamp = Util.getLongFromByte(mLogBytes, mBufferReadIndex % mLogBytes.length, true);

                builder.append(LOG_RECORD_DATE_FORMATTER.format(new Date(timestamp)));
                // mBufferReadIndex is never reduced, so it grows past the length and every array
                // access takes it modulo the length.
                mBufferReadIndex += 8; // long length
                numReadBytes += 8;
                // Content runs until the next marker or until the read reaches the write position.
                int recordContentStart = mBufferReadIndex;

                // read until the next startRecord byte
                int nextStartRecordByteDist = 0;

                while (mLogBytes[mBufferReadIndex % mLogBytes.length] != START_RECORD_BYTE
                       && mBufferReadIndex % mLogBytes.length != mIndex % mLogBytes.length)
                {
                    mBufferReadIndex++;
                    nextStartRecordByteDist++;
                    numReadBytes++;
                }

                // Picks one copy or two, e.g. length 100, start 95, distance 10: 105 is not below
                // 100, so 5 bytes from 95 and 5 from 0.
                if (recordContentStart % mLogBytes.length + nextStartRecordByteDist < mLogBytes.length)
                {
                    builder.append(Util.getStringFromBytes(mLogBytes, recordContentStart % mLogBytes.length, nextStartRecordByteDist));
                }
                else
                {
                    int firstChunkLength = mLogBytes.length - recordContentStart % mLogBytes.length;
                    builder.append(Util.getStringFromBytes(mLogBytes, recordContentStart % mLogBytes.length, firstChunkLength));
                    builder.append(Util.getStringFromBytes(mLogBytes, 0, nextStartRecordByteDist - firstChunkLength));
                }

                // Steps over the marker or write position that ended the content.
                mBufferReadIndex++; //readStartChar
                numReadBytes++;
                builder.append("\n");

            }
        }

        return builder.toString();
    }


    /**
     * Same walk as readLogs, but copies raw record bytes to a stream after each UTF-8 date.
     */
    public byte[] readLogBytes() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Remains null when an IOException is caught.
        byte[] ret = null;

        synchronized(this)
        {
            int mBufferReadIndex = mIndex;
            int numReadBytes = 0;

            //find first record start
            while (mLogBytes[mBufferReadIndex % mLogBytes.length] != START_RECORD_BYTE
                   && numReadBytes < mLogBytes.length)
            {
                mBufferReadIndex++;
                numReadBytes++;
            }

            try
            {
                mBufferReadIndex++; //read the start byte
                numReadBytes++;

                while (mHasRecords && numReadBytes < mLogBytes.length)
                {
                    if (mLogBytes[mBufferReadIndex % mLogBytes.length] == START_RECORD_BYTE)
                    {
                        numReadBytes++;
                        mBufferReadIndex++;
                        continue;
                    }

                    long timestamp = Util.getLongFromByte(mLogBytes, mBufferReadIndex % mLogBytes.length, true);

                    stream.write(LOG_RECORD_DATE_FORMATTER.format(new Date(timestamp)).getBytes(LOG_CHARSET));
                    mBufferReadIndex += 8; // long length
                    numReadBytes += 8;
                    int recordContentStart = mBufferReadIndex;

                    // read until the next startRecord byte
                    int nextStartRecordByteDist = 0;

                    while (mLogBytes[mBufferReadIndex % mLogBytes.length] != START_RECORD_BYTE
                          && mBufferReadIndex % mLogBytes.length != mIndex % mLogBytes.length)
                    {
                        mBufferReadIndex++;
                        nextStartRecordByteDist++;
                        numReadBytes++;
                    }

                    if (recordContentStart % mLogBytes.length + nextStartRecordByteDist < mLogBytes.length)
                    {
                        // Copies the content bytes as stored, without decoding.
                        stream.write(mLogBytes, recordContentStart % mLogBytes.length, nextStartRecordByteDist);
                    }
                    else
                    {
                        int firstChunkLength = mLogBytes.length - recordContentStart % mLogBytes.length;
                        stream.write(mLogBytes, recordContentStart % mLogBytes.length, firstChunkLength);
                        stream.write(mLogBytes, 0, nextStartRecordByteDist - firstChunkLength);
                    }

                    mBufferReadIndex++; //readStartChar
                    numReadBytes++;
                    stream.write('\n');
                }

                ret = stream.toByteArray();
            }
            catch (IOException e)
            {
                Log.e(TAG, "error reading log bytes", e);
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "error closing stream", e);
                    }
                }
            }
        }

        return ret;
    }

}
