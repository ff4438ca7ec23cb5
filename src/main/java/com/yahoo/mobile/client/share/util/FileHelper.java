package com.yahoo.mobile.client.share.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * broken out file & io helpers
 */
public final class FileHelper {

    /**
     * read the given inputstream to the end and return it as a byte array
     *
     * @param stream inputstream to read
     * @param length length of file in bytes, only pass iff it needs to be exact, use <=0 otherwise
     * @param closeStream true if we should close the stream when done
     * @return byte array from inputstream
     * @throws IOException
     */
    public static final byte[] readStreamAsByteArray(final InputStream stream, int length, final boolean closeStream) throws IOException {
        // Reads the whole stream into an array of exactly the number of bytes read. A positive
        // length is only the starting buffer size, and a longer stream still grows past it.
        try {

            // With no length given, the buffer starts at available(), or at 4096 bytes when fewer
            // than 128 are reported.
            if (length <= 0) {
                length = stream.available();
                if (length < 128) {
                    length = 0x1000;
                }
            }

            byte[] buf = new byte[length];

            int pos = 0;
            int len;

            while (true) {
                len = stream.read(buf, pos, buf.length - pos);
                // End of stream before the buffer filled: trim to the bytes read, e.g. 300 bytes
                // into a 4096 buffer gives a 300-byte array.
                if (len == -1) {
                    final byte[] out = new byte[pos];
                    System.arraycopy(buf, 0, out, 0, pos);
                    return out;
                }

                pos += len;

                // Buffer exactly full: probe one more byte to tell an exact fit, returned without
                // copying, from a longer stream.
                if (pos >= buf.length) {
                    len = stream.read(); // if we can read another, time to go into the subreading path
                    if (len == -1) {
                        return buf;
                    }
                    // The returned array leaves its first pos + 1 slots free, so the bytes already
                    // read and the probed byte are written in afterwards.
                    final byte[] out = readSubByteArray(stream, pos + 1);
                    System.arraycopy(buf, 0, out, 0, pos);
                    out[pos] = (byte) len;
                    return out;
                }
            }
        } finally {
            if (closeStream) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    // no op
                }
            }
        }
    }

    /**
     * Reads the rest of the stream into an array whose first length slots are left for the caller
     * to fill.
     */
    private static final byte[] readSubByteArray(final InputStream stream, final int length) throws IOException {
        int pos = 0;
        int len;

        // Each chunk is 6144 bytes plus twice the prefix, e.g. a prefix of 4097 gives a 14338-byte
        // chunk.
        final byte[] b = new byte[0x1800 + (length << 1)];
        while (true) {
            len = stream.read(b, pos, b.length - pos);
            if (len == -1) {
                final byte[] out = new byte[pos + length];
                System.arraycopy(b, 0, out, length, pos);
                return out;
            }

            pos += len;
            // Chunk full: recurse with the prefix grown by pos; the deeper call builds the final
            // array and this level copies its chunk in at offset length.
            if (pos == b.length) {
                final byte[] out = readSubByteArray(stream, pos + length);
                System.arraycopy(b, 0, out, length, pos);
                return out;
            }
        }
    }

    /**
     * read the given inputstream to the end and return it as a string
     *
     * @param stream inputstream to read
     * @param closeStream true if we should close the stream when done
     * @return string decoded from the inputstream
     * @throws IOException
     */
    public static final String readStreamAsUtf8String(final InputStream stream, final boolean closeStream) throws IOException {
        // -1 lets the buffer size come from available().
        return new UTF8Reader(readStreamAsByteArray(stream, -1, closeStream)).readBufferAsString();
    }

    /**
     * write data from input stream to output stream
     *
     * @param in
     * @param out
     * @param forceClose
     * @throws IOException
     */
    public static final void writeStreamTo(final InputStream in, final OutputStream out, final boolean forceClose) throws IOException {
        try {
            int av = in.available();
            // Buffer size is available() when it is between 129 and 4095, otherwise 4096.
            if (av <= 128 || av >= 4096) av = 4096;

            int len;
            final byte buffer[] = new byte[av];
            // The buffer is never empty, so read blocks for at least one byte and the loop ends
            // only at end of stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Streams are closed only with forceClose, and close failures are ignored so they
            // don't hide an exception from the copy.
            if (forceClose) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException ignored) {
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (final IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * write data from input stream to file
     *
     * @param in input stream
     * @param dest file to write to
     * @param forceClose
     * @throws IOException
     */
    public static final void writeStreamToFile(final InputStream in, final File dest, final boolean forceClose) throws IOException {
        // Checked before opening dest, so a null stream never creates or truncates the file.
        if (in == null || dest == null) {
            throw new IllegalArgumentException("InputStream and file must not be null!");
        }

        // With forceClose this stream is closed by writeStreamTo, otherwise it is closed here.
        final FileOutputStream fileOut = new FileOutputStream(dest);
        try {
            writeStreamTo(in, fileOut, forceClose);
        } finally {
            if (!forceClose) {
                try {
                    fileOut.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }
    
    /**
     * Decodes a UTF-8 byte buffer into a string.
     * @hide
     */
    private static final class UTF8Reader {
        private int m_readPos;
        private byte[] m_readBuffer;

        /**
         * Create a reader over the given buffer.
         *
         * @param buffer the input buffer
         */
        public UTF8Reader( final byte[] buffer ) {
            m_readBuffer = buffer;
        }

        /**
         * try and read a UTF8 character from the buffer
         *
         * @param c1    previous character we read to know how to process
         * @return      unicode character we read or ?
         */
        public final int readUTF8Char( final int c1 ) {
            // Decodes a two-, three- or four-byte sequence whose lead byte c1 was already consumed. A
            // missing or non-continuation byte yields '?'; a bad byte is still consumed.
            int c2, c3;

            if ( m_readPos >= m_readBuffer.length ) {
                return '?';
            }

            c2 = m_readBuffer[m_readPos++] & 255;

            // check if its a follower
            if ( ( c2 & 0x000000c0 ) != 0x00000080 ) {
                return '?';
            }

            // Two-byte lead 110xxxxx, e.g. C3 A9 gives (3 << 6) | 0x29 = 0xE9.
            if ( ( c1 & 224 ) == 192 ) {
                return ( c1 & 31 ) << 6 | ( c2 & 63 );
            }

            if ( m_readPos >= m_readBuffer.length ) {
                return '?';
            }

            c3 = m_readBuffer[m_readPos++] & 255;

            if ( ( c3 & 0x000000c0 ) != 0x00000080 ) {
                return '?';
            }

            // Four-byte lead 11110xxx gives a code point above 0xFFFF.
            if ( ( c1 & 248 ) == 240 ) {
                if ( m_readPos >= m_readBuffer.length ) {
                    return '?';
                }
                final int c4 = m_readBuffer[m_readPos++] & 255;
                if ( ( c4 & 0x000000c0 ) != 0x00000080 ) {
                    return '?';
                }
                final int cp = ( ( ( c1 & 7 ) << 6 | ( c2 & 63 ) ) << 6 | ( c3 & 63 ) ) << 6 | ( c4 & 63 );
                return cp <= 0x10ffff ? cp : '?';
            }

            // Three-byte form, e.g. EF BB BF gives ((0xF << 6) | 0x3B) << 6 | 0x3F = 0xFEFF.
            return ( ( c1 & 0x0000000f ) << 6 | ( c2 & 63 ) ) << 6 | ( c3 & 63 );
        }

        /**
         * create a string from this reader
         *
         * @return  the string we read
         */
        public String readBufferAsString() {
            int c, c1, count, loc;
            final byte[] buffer;
            final char[] str;
            String out;

            // get buffer and length
            buffer = m_readBuffer;
            // Each byte yields at most one char, so count chars always suffice.
            count = buffer.length;

            // check if empty string
            if ( count == 0 ) {
                // Returned before reading buffer[0], which doesn't exist here.
                return "";
            }

            // read the first character
            c1 = buffer[m_readPos++] & 255;
            loc = 1;
            str = new char[count];

            // check if utf8 first byte
            if ( c1 < 128 ) {
                // put into array and skip
                str[0] = (char)c1;
            } else {
                // read utf8 and move on
                c = readUTF8Char( c1 );

                // hack to ignore bad BOM bytes
                if ( c != 0xfeff ) {
                    loc = Character.toChars( c, str, 0 );
                } else {
                    // Only a U+FEFF in first position is dropped; later ones are kept.
                    loc = 0;
                }
            }

            // keep reading the string
            while ( m_readPos < count ) {
                c1 = buffer[m_readPos++] & 255;

                // check if utf8 first byte
                if ( c1 >= 128 ) {
                    // read utf8 and move on
                    c = readUTF8Char( c1 );
                    loc += Character.toChars( c, str, loc );
                } else {
                    // put into array and skip
                    str[loc++] = (char)c1;
                }
            }

            // clear buffer
            m_readBuffer = null;

            // return new string
            out = new String( str, 0, loc );
            return out;
        }
    }

    /**
     * dst is created or truncated, and both streams are closed even when the transfer throws.
     */
    public static void copy(File src, File dst) throws IOException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            final long size = inChannel.size();
            long pos = 0;
            long count;
            while (pos < size && (count = inChannel.transferTo(pos, size - pos, outChannel)) > 0) {
                pos += count;
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                    // no op
                }
            }
            // Closed even if closing inStream failed.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                    // no op
                }
            }
        }
    }
}
