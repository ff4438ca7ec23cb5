package com.yahoo.mobile.client.share.animatedview;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decoder for GIF87a/GIF89a files (LZW image data, global and local colour tables, interlacing,
 * transparency, frame delays and disposal methods) used by {@link AnimatedView}.
 * <br>
 * {@link #read} parses the whole file; {@link #advance} moves to the next frame (the first call
 * moves to frame 0) and {@link #getNextFrame} renders the current frame onto the logical screen.
 * When the stream is not a GIF, {@link #width} and {@link #height} stay 0.
 */
public class GifDecoder {

    private static final String TAG = "GifDecoder";

    /** How frames are composed into the output bitmap. */
    public enum ComposeMode {
        /** The frame's own colours. */
        NORMAL,
        /** The foreground colour, with the pixel's luminance as its opacity. */
        LUMINANCE
    }

    private static final int MAX_CODES = 4096;
    private static final int DISPOSAL_BACKGROUND = 2;
    private static final int DISPOSAL_PREVIOUS = 3;
    /** Delay used for frames that give none (browsers do the same). */
    private static final int DEFAULT_DELAY_MS = 100;

    /** Logical screen size; 0 until a GIF has been read. */
    public int width;
    public int height;

    private ComposeMode mCompose = ComposeMode.NORMAL;
    private int mForegroundColor = Color.WHITE;

    private final List<Frame> mFrames = new ArrayList<Frame>();
    private int mFramePointer = -1;

    /** The logical screen as composed up to mRenderedIndex, and the frame bitmap made from it. */
    private int[] mScreen;
    private int mRenderedIndex = -1;
    private Bitmap mRenderedBitmap;
    /** The screen saved before the frame at mRenderedIndex was drawn, when that frame restores it. */
    private int[] mBeforeLast;

    private static class Frame {
        int x, y, w, h;
        boolean interlaced;
        int[] colorTable;
        int transparentIndex = -1;
        int disposal;
        int delayMs;
        byte[] pixels;
    }

    public void setCompose(ComposeMode compose) {
        mCompose = compose;
    }

    public void setForegroundColor(int color) {
        mForegroundColor = color;
    }

    /**
     * Reads and decodes the GIF.
     *
     * @param is the GIF stream; it is closed when read
     * @param contentLength the stream length in bytes, or -1 when unknown
     */
    public void read(InputStream is, int contentLength) {
        mFrames.clear();
        mFramePointer = -1;
        mRenderedIndex = -1;
        mRenderedBitmap = null;
        mScreen = null;
        width = 0;
        height = 0;
        if (is == null) {
            return;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 16 * 1024);
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            parse(buffer.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "Error reading GIF", e);
        } catch (RuntimeException e) {
            // a truncated or corrupt file: keep the frames decoded so far
            Log.e(TAG, "Error decoding GIF", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
        if (mFrames.isEmpty()) {
            width = 0;
            height = 0;
        }
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    public int getCurrentFrameIndex() {
        return mFramePointer;
    }

    /**
     * Moves to the next frame, going back to frame 0 after the last one.
     */
    public void advance() {
        if (!mFrames.isEmpty()) {
            mFramePointer = (mFramePointer + 1) % mFrames.size();
        }
    }

    /**
     * @return the delay in milliseconds of frame n, or 0 for no such frame
     */
    public int getDelay(int n) {
        return n >= 0 && n < mFrames.size() ? mFrames.get(n).delayMs : 0;
    }

    /**
     * @return the current frame drawn over the frames before it, or null before the first advance
     */
    public Bitmap getNextFrame() {
        if (mFramePointer < 0 || mFrames.isEmpty()) {
            return null;
        }
        if (mRenderedIndex != mFramePointer || mRenderedBitmap == null) {
            if (mScreen == null || mFramePointer < mRenderedIndex) {
                mScreen = new int[width * height];
                mRenderedIndex = -1;
            }
            int[] beforeLast = mBeforeLast;
            while (mRenderedIndex < mFramePointer) {
                if (mRenderedIndex >= 0) {
                    dispose(mFrames.get(mRenderedIndex), beforeLast);
                }
                Frame frame = mFrames.get(++mRenderedIndex);
                beforeLast = frame.disposal == DISPOSAL_PREVIOUS ? mScreen.clone() : null;
                draw(frame);
            }
            mBeforeLast = beforeLast;
            mRenderedBitmap = Bitmap.createBitmap(compose(mScreen), width, height, Bitmap.Config.ARGB_8888);
        }
        return mRenderedBitmap;
    }

    private void dispose(Frame frame, int[] beforeFrame) {
        if (frame.disposal == DISPOSAL_BACKGROUND) {
            for (int row = frame.y; row < Math.min(frame.y + frame.h, height); row++) {
                int start = row * width + frame.x;
                Arrays.fill(mScreen, start, start + Math.max(0, Math.min(frame.w, width - frame.x)), 0);
            }
        } else if (frame.disposal == DISPOSAL_PREVIOUS && beforeFrame != null) {
            System.arraycopy(beforeFrame, 0, mScreen, 0, mScreen.length);
        }
    }

    private void draw(Frame frame) {
        for (int i = 0; i < frame.h; i++) {
            int row = frame.y + sourceRowToLine(i, frame.h, frame.interlaced);
            if (row >= height) {
                continue;
            }
            for (int col = 0; col < frame.w && frame.x + col < width; col++) {
                int index = frame.pixels[i * frame.w + col] & 0xFF;
                if (index != frame.transparentIndex && index < frame.colorTable.length) {
                    mScreen[row * width + frame.x + col] = frame.colorTable[index];
                }
            }
        }
    }

    /**
     * Interlaced images store rows 0, 8, 16..., then 4, 12..., then 2, 6..., then 1, 3, 5...
     */
    private static int sourceRowToLine(int i, int h, boolean interlaced) {
        if (!interlaced) {
            return i;
        }
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int rows = (h - starts[pass] + steps[pass] - 1) / steps[pass];
            if (i < rows) {
                return starts[pass] + i * steps[pass];
            }
            i -= rows;
        }
        return h;
    }

    private int[] compose(int[] screen) {
        if (mCompose != ComposeMode.LUMINANCE) {
            return screen;
        }
        int[] out = new int[screen.length];
        int rgb = mForegroundColor & 0xFFFFFF;
        for (int i = 0; i < screen.length; i++) {
            int c = screen[i];
            int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            out[i] = ((luminance * Color.alpha(c) / 255) << 24) | rgb;
        }
        return out;
    }

    private void parse(byte[] data) {
        Reader in = new Reader(data);
        String signature = new String(data, 0, Math.min(6, data.length));
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            return;
        }
        in.pos = 6;
        width = in.readShort();
        height = in.readShort();
        int packed = in.readByte();
        in.readByte(); // background colour index: disposed areas are left transparent
        in.readByte(); // pixel aspect ratio
        int[] globalColorTable = (packed & 0x80) != 0 ? in.readColorTable(2 << (packed & 7)) : null;

        int transparentIndex = -1;
        int disposal = 0;
        int delayMs = DEFAULT_DELAY_MS;
        while (in.pos < data.length) {
            int block = in.readByte();
            if (block == 0x21) { // extension
                int label = in.readByte();
                if (label == 0xF9) { // graphic control
                    in.readByte(); // block size (4)
                    int flags = in.readByte();
                    int delay = in.readShort() * 10;
                    int transparent = in.readByte();
                    in.skipSubBlocks();
                    disposal = (flags >> 2) & 7;
                    transparentIndex = (flags & 1) != 0 ? transparent : -1;
                    delayMs = delay > 0 ? delay : DEFAULT_DELAY_MS;
                } else {
                    in.skipSubBlocks();
                }
            } else if (block == 0x2C) { // image
                Frame frame = new Frame();
                frame.x = in.readShort();
                frame.y = in.readShort();
                frame.w = in.readShort();
                frame.h = in.readShort();
                int imagePacked = in.readByte();
                frame.interlaced = (imagePacked & 0x40) != 0;
                frame.colorTable = (imagePacked & 0x80) != 0 ? in.readColorTable(2 << (imagePacked & 7)) : globalColorTable;
                if (frame.colorTable == null) {
                    frame.colorTable = new int[0];
                }
                frame.transparentIndex = transparentIndex;
                frame.disposal = disposal;
                frame.delayMs = delayMs;
                int minCodeSize = in.readByte();
                frame.pixels = decodeLzw(in.readSubBlocks(), minCodeSize, frame.w * frame.h);
                mFrames.add(frame);
                transparentIndex = -1;
                disposal = 0;
                delayMs = DEFAULT_DELAY_MS;
            } else { // 0x3B trailer, or anything unknown
                break;
            }
        }
    }

    /**
     * LZW decompression of one image's data into colour indices; missing pixels stay 0.
     */
    static byte[] decodeLzw(byte[] data, int minCodeSize, int pixelCount) {
        byte[] out = new byte[pixelCount];
        int clear = 1 << minCodeSize;
        int endOfInformation = clear + 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int oldCode = -1;
        int first = 0;
        int bits = 0;
        int bitCount = 0;
        int pos = 0;
        int o = 0;
        while (o < pixelCount) {
            while (bitCount < codeSize && pos < data.length) {
                bits |= (data[pos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            if (bitCount < codeSize) {
                break;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == endOfInformation) {
                break;
            }
            if (oldCode == -1) {
                if (code >= clear) {
                    break; // a stream must start with a root code
                }
                out[o++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            if (code >= next) {
                if (code > next) {
                    break; // corrupt data
                }
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            while (top > 0 && o < pixelCount) {
                out[o++] = stack[--top];
            }
            if (next < MAX_CODES) {
                prefix[next] = (short) oldCode;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            oldCode = inCode;
        }
        return out;
    }

    private static class Reader {
        final byte[] data;
        int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        int readByte() {
            return data[pos++] & 0xFF;
        }

        int readShort() {
            return readByte() | (readByte() << 8);
        }

        int[] readColorTable(int size) {
            int[] table = new int[size];
            for (int i = 0; i < size; i++) {
                table[i] = Color.rgb(readByte(), readByte(), readByte());
            }
            return table;
        }

        byte[] readSubBlocks() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int size;
            while ((size = readByte()) > 0) {
                out.write(data, pos, Math.min(size, data.length - pos));
                pos += size;
            }
            return out.toByteArray();
        }

        void skipSubBlocks() {
            int size;
            while ((size = readByte()) > 0) {
                pos += size;
            }
        }
    }
}
