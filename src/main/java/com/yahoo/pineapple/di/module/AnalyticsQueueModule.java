/*
 * Builds the string queue used for analytics events: a Tape FileObjectQueue kept in the app's
 * files directory, whose converter turns each string into UTF-8 bytes on write and back into a
 * string on read. On IOException the error is logged and a substitute is returned, so every path
 * hands back a non-null queue.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import timber.log.Timber;

public class AnalyticsQueueModule {

    com.squareup.tape.ObjectQueue<String> createAnalyticsQueue(MainApplication mainApplication) {
        // File-backed queue for analytics events; falls back to a no-op queue if the file can't be opened
        com.squareup.tape.ObjectQueue<String> analyticsQueue;
        try {
            analyticsQueue = new com.squareup.tape.FileObjectQueue<>(
                    new File(mainApplication.getFilesDir(), "analytics-queue"),
                    new com.squareup.tape.FileObjectQueue.Converter<String>() {
                        // One decoder and one encoder are made per converter and reused on each
                        // call. Fresh coders report errors, so malformed bytes or an unpaired
                        // surrogate throw CharacterCodingException, which is an IOException, out
                        // of from or toStream.
                        private CharsetDecoder decoder = com.google.common.base.Charsets.UTF_8.newDecoder();
                        private CharsetEncoder encoder = com.google.common.base.Charsets.UTF_8.newEncoder();

                        @Override
                        public String from(byte[] bytes) throws IOException {
                            return decoder.decode(ByteBuffer.wrap(bytes)).toString();
                        }

                        @Override
                        public void toStream(String s, OutputStream outputStream) throws IOException {
                            // The encoded length is in bytes, not chars: for example "héllo"
                            // becomes 6 bytes, because é takes two bytes in UTF-8.
                            ByteBuffer encoded = encoder.encode(CharBuffer.wrap(s));
                            WritableByteChannel channel = Channels.newChannel(outputStream);
                            channel.write(encoded);
                            // Closing the channel also closes outputStream.
                            channel.close();
                        }
            });
        } catch (IOException e) {
            // Only the constructor's IOException lands here. Coding errors raised later by the
            // converter reach whoever calls add or peek on the file queue.
            Timber.e(e);
            analyticsQueue = new com.squareup.tape.ObjectQueue<String>() {
                @Override
                public void remove() {

                }

                @Override
                public int size() {
                    // With size 0 and a null peek, the substitute always looks empty, so consumers
                    // find nothing to drain.
                    return 0;
                }

                @Override
                public void add(String o) {

                }

                @Override
                public String peek() {
                    return null;
                }

                @Override
                public void setListener(Listener<String> listener) {

                }
            };
        }
        return analyticsQueue;
    }
}
