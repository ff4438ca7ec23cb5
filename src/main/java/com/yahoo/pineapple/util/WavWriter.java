/*
 * Wraps a raw 16-bit PCM file in a 44-byte RIFF/WAVE header and writes the result to the
 * destination. The channel count and sample rate come from the audio settings. The helpers write
 * multi-byte fields little-endian.
 */
package com.yahoo.pineapple.util;

import com.opentok.android.BaseAudioDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavWriter {
    public static void writeWav(File rawFile, File destination, BaseAudioDevice.AudioSettings settings) throws IOException {
        // The output file is deleted when the VM exits
        destination.deleteOnExit();
        // Both streams close automatically, the source first, even when a write fails.
        try (FileOutputStream destinationStream = new FileOutputStream(destination)) {
            try (FileInputStream sourceStream = new FileInputStream(rawFile)) {
                // The data size is the file length cast to int. The RIFF size adds the 36 header
                // bytes that follow the size field.
                final int bytesLen = (int) rawFile.length();
                writeString(destinationStream, "RIFF");
                writeInt(destinationStream, bytesLen + 36);
                writeString(destinationStream, "WAVE");
                writeString(destinationStream, "fmt ");
                writeInt(destinationStream, 16);
                // Format code 1 marks uncompressed PCM.
                writeShort(destinationStream, (short) 1);
                writeShort(destinationStream, (short) settings.getNumChannels());
                writeInt(destinationStream, settings.getSampleRate());
                // The byte rate is sampleRate × channels × 2. For example, 44100 Hz stereo gives
                // 176400.
                writeInt(destinationStream, settings.getSampleRate() * settings.getNumChannels() * 16 / 8);
                // The block align is the bytes per sample frame, which is 4 for 16-bit stereo.
                writeShort(destinationStream, (short) (settings.getNumChannels() * 16 / 8));
                writeShort(destinationStream, (short) 16);
                writeString(destinationStream, "data");
                writeInt(destinationStream, bytesLen);
                com.google.common.io.ByteStreams.copy(sourceStream, destinationStream);
            }
        }
    }

    private static void writeString(FileOutputStream stream, String string) throws IOException {
        for (int i = 0; i < string.length(); i++) {
            // Only the low byte of each char is written, so the tags must be single-byte
            // characters.
            stream.write(string.charAt(i));
        }
    }

    private static void writeShort(FileOutputStream stream, short value) throws IOException {
        // write keeps only the low 8 bits, so writing the value and then its shifted copies emits
        // the bytes low to high.
        stream.write(value);
        stream.write((value >> 8));
    }

    private static void writeInt(FileOutputStream stream, int v) throws IOException {
        stream.write(v);
        stream.write((v >> 8));
        stream.write((v >> 16));
        stream.write((v >> 24));
    }
}
