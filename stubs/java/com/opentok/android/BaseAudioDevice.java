// Stand-in for the OpenTok Android SDK (com.opentok.android): the base of a custom audio device
// (set with AudioDeviceManager.setAudioDevice). A subclass implements the capturer and renderer
// lifecycle that the stand-in Session drives (see AudioDeviceManager) and exchanges samples through
// getAudioBus(). With no other party on a network, captured samples go nowhere and rendering
// reads silence.
package com.opentok.android;

import java.nio.ByteBuffer;

public abstract class BaseAudioDevice {

    /** Sample rate in Hz and channel count of 16-bit PCM audio. */
    public static class AudioSettings {
        private final int sampleRate;
        private final int numChannels;

        public AudioSettings(int sampleRate, int numChannels) {
            this.sampleRate = sampleRate;
            this.numChannels = numChannels;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getNumChannels() {
            return numChannels;
        }
    }

    /** Where the device hands captured samples and takes samples to play (16-bit PCM). */
    public class AudioBus {
        AudioBus() {
        }

        /** Accepts captured samples; nobody receives them, so they are dropped. */
        public void writeCaptureData(ByteBuffer data, int numberOfSamples) {
        }

        /** Fills the buffer with numberOfSamples frames of silence and returns how many fit. */
        public int readRenderData(ByteBuffer data, int numberOfSamples) {
            AudioSettings settings = getRenderSettings();
            int frameBytes = 2 * (settings == null ? 1 : Math.max(1, settings.getNumChannels()));
            int bytes = Math.min(data.capacity(), numberOfSamples * frameBytes);
            for (int i = 0; i < bytes; i++) {
                data.put(i, (byte) 0);
            }
            return bytes / frameBytes;
        }
    }

    private final AudioBus audioBus = new AudioBus();

    public BaseAudioDevice() {
    }

    public AudioBus getAudioBus() {
        return audioBus;
    }

    public abstract boolean initCapturer();

    public abstract boolean startCapturer();

    public abstract boolean stopCapturer();

    public abstract boolean destroyCapturer();

    public abstract boolean initRenderer();

    public abstract boolean startRenderer();

    public abstract boolean stopRenderer();

    public abstract boolean destroyRenderer();

    public abstract int getEstimatedCaptureDelay();

    public abstract int getEstimatedRenderDelay();

    public abstract AudioSettings getCaptureSettings();

    public abstract AudioSettings getRenderSettings();

    public abstract void onPause();

    public abstract void onResume();
}
