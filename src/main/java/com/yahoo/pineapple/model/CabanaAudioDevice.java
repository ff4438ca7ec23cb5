/*
 * Moves audio between Android and the OpenTok audio bus on two worker threads. The capture thread
 * reads 10 ms blocks from AudioRecord into the bus, and the render thread reads blocks from the
 * bus into AudioTrack. OpenTok's capturer callbacks map onto initAudioCapturer and
 * destroyAudioCapturer, and its renderer callbacks drive the track and render thread. Synchronized
 * methods and volatile flags are the state shared between callers and the threads. A stream passed
 * to startRecording stays open until stopRecording closes it.
 */
package com.yahoo.pineapple.model;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.opentok.android.BaseAudioDevice;
import com.yahoo.pineapple.MainApplication;

import io.reactivex.functions.Consumer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import timber.log.Timber;

/**
 * The app's OpenTok audio device: 16-bit mono PCM from the microphone feeds the session, and while
 * a voice message is recorded the same samples are written to the recording stream and handed to
 * the recording callback (the waveform). The room's audio is played through an AudioTrack.
 */
public class CabanaAudioDevice extends BaseAudioDevice {
    private static final int SAMPLE_RATE = 44100;
    /**
     * SAMPLE_RATE / 100 gives 441 frames, which is 10 ms of audio. Each mono 16-bit frame takes 2
     * bytes, so one block is 882 bytes.
     */
    private static final int FRAMES_PER_BUFFER = SAMPLE_RATE / 100;

    /**
     * One channel at SAMPLE_RATE, matching the mono AudioRecord and AudioTrack configured below.
     */
    private final AudioSettings captureSettings = new AudioSettings(SAMPLE_RATE, 1);
    private final AudioSettings renderSettings = new AudioSettings(SAMPLE_RATE, 1);

    private AudioRecord audioRecord;
    private Thread captureThread;
    /**
     * Volatile so that the capture loop sees a false written by destroyAudioCapturer on another
     * thread.
     */
    private volatile boolean capturing;
    private AudioTrack audioTrack;
    private Thread renderThread;
    private volatile boolean rendering;

    private FileOutputStream recordingStream;
    private Consumer<short[]> recordingCallback;

    public CabanaAudioDevice(MainApplication application) {
    }

    /**
     * Opens the microphone and starts reading it; true when it is (or already was) running.
     */
    public synchronized boolean initAudioCapturer() {
        if (audioRecord != null) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least two blocks (441 frames * 2 bytes * 2 = 1764 bytes), or the
        // platform minimum if that is larger.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, FRAMES_PER_BUFFER * 2 * 2));
        // A recorder that fails to initialise is released at once and reported as false.
        // audioRecord stays null, so a later call tries again.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return false;
        }
        audioRecord = record;
        record.startRecording();
        capturing = true;
        captureThread = new Thread(this::capture, "CabanaAudioCapture");
        captureThread.start();
        return true;
    }

    public synchronized void destroyAudioCapturer() {
        capturing = false;
        if (captureThread != null) {
            captureThread.interrupt();
            captureThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    public synchronized void startRecording(FileOutputStream outputStream) {
        recordingStream = outputStream;
    }

    public synchronized void stopRecording() {
        if (recordingStream != null) {
            try {
                recordingStream.close();
            } catch (IOException e) {
                Timber.e(e);
            }
            recordingStream = null;
        }
    }

    public synchronized void setRecordingCallback(Consumer<short[]> callback) {
        recordingCallback = callback;
    }

    private void capture() {
        short[] samples = new short[FRAMES_PER_BUFFER];
        ByteBuffer bytes = ByteBuffer.allocateDirect(FRAMES_PER_BUFFER * 2).order(ByteOrder.LITTLE_ENDIAN);
        while (capturing) {
            // Copies the field to a local because destroyAudioCapturer can null it from another
            // thread. A null recorder or an empty read sleeps 10 ms and retries, and an interrupt
            // during that sleep ends the thread.
            AudioRecord record = audioRecord;
            int read = record == null ? -1 : record.read(samples, 0, samples.length);
            if (read <= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            bytes.clear();
            // The samples go in through a short view that uses the buffer's little-endian order.
            // The parent buffer's own position stays at 0, so it is read from its start.
            bytes.asShortBuffer().put(samples, 0, read);
            getAudioBus().writeCaptureData(bytes, read);
            // Holding the lock keeps stopRecording and setRecordingCallback from swapping the
            // stream or callback in the middle of a block. Each sample becomes 2 bytes, so 441
            // samples are written as 882.
            synchronized (this) {
                if (recordingStream != null) {
                    byte[] pcm = new byte[read * 2];
                    bytes.get(pcm, 0, pcm.length);
                    try {
                        recordingStream.write(pcm);
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
                if (recordingCallback != null) {
                    // The callback gets its own copy because samples is reused by the next read.
                    // If the callback throws, the exception is logged and capture carries on.
                    short[] copy = new short[read];
                    System.arraycopy(samples, 0, copy, 0, read);
                    try {
                        recordingCallback.accept(copy);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        }
    }

    private void render() {
        ByteBuffer bytes = ByteBuffer.allocateDirect(FRAMES_PER_BUFFER * 2).order(ByteOrder.LITTLE_ENDIAN);
        byte[] pcm = new byte[FRAMES_PER_BUFFER * 2];
        while (rendering) {
            bytes.clear();
            // Only the frames the bus returned are copied out and played, at 2 bytes each, so a
            // full block is 882 bytes.
            int frames = getAudioBus().readRenderData(bytes, FRAMES_PER_BUFFER);
            bytes.get(pcm, 0, frames * 2);
            AudioTrack track = audioTrack;
            if (track != null) {
                track.write(pcm, 0, frames * 2);
            }
            try {
                // Sleeping about one block's length paces the loop, and an interrupt from
                // stopRenderer ends the thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public boolean initCapturer() {
        return true;
    }

    @Override
    public boolean startCapturer() {
        // Returns false only when the AudioRecord fails to initialise.
        return initAudioCapturer();
    }

    @Override
    public boolean stopCapturer() {
        // Stop releases the recorder just as destroy does, so the next start opens a new one.
        destroyAudioCapturer();
        return true;
    }

    @Override
    public boolean destroyCapturer() {
        destroyAudioCapturer();
        return true;
    }

    @Override
    public synchronized boolean initRenderer() {
        if (audioTrack == null) {
            int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAMES_PER_BUFFER * 2 * 2),
                    AudioTrack.MODE_STREAM);
        }
        return true;
    }

    @Override
    public synchronized boolean startRenderer() {
        // initRenderer always returns true, so this branch only creates a missing track.
        if (audioTrack == null && !initRenderer()) {
            return false;
        }
        audioTrack.play();
        rendering = true;
        renderThread = new Thread(this::render, "CabanaAudioRender");
        renderThread.start();
        return true;
    }

    @Override
    public synchronized boolean stopRenderer() {
        // Clearing the flag covers the loop check and the interrupt covers the sleep. The track is
        // stopped but kept, so a later startRenderer can play it again.
        rendering = false;
        if (renderThread != null) {
            renderThread.interrupt();
            renderThread = null;
        }
        if (audioTrack != null) {
            audioTrack.stop();
        }
        return true;
    }

    @Override
    public synchronized boolean destroyRenderer() {
        // Stops the render thread before the track is released.
        stopRenderer();
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        return true;
    }

    @Override
    public int getEstimatedCaptureDelay() {
        // Both the capture and the render delay are reported as 0.
        return 0;
    }

    @Override
    public int getEstimatedRenderDelay() {
        return 0;
    }

    @Override
    public AudioSettings getCaptureSettings() {
        return captureSettings;
    }

    @Override
    public AudioSettings getRenderSettings() {
        return renderSettings;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
