/*
 * Wraps one CabanaAudioDevice and decides when its audio capturer is created or destroyed. Capture
 * needs the permission flag plus a reason to run: either an explicit recording request or a true
 * value from the session's locked stream. The constructor subscribes RecordingConsumer to that
 * stream, which writes capturing and then calls startCapture or stopCapture. The request and
 * permission methods change their own flag and then run the same check, so the order in which the
 * reasons arrive does not matter.
 */
package com.yahoo.pineapple.app.audio;

import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.yahoo.pineapple.model.CabanaAudioDevice;

import io.reactivex.functions.Consumer;

import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class AudioController {
    private final CabanaAudioDevice audioDevice;
    private AtomicBoolean recordingRequested = new AtomicBoolean(false);
    /**
     * Package-private so RecordingConsumer can set it from the locked stream before it calls
     * startCapture or stopCapture.
     */
    AtomicBoolean capturing = new AtomicBoolean(false);

    private AtomicBoolean permissionGranted = new AtomicBoolean(false);

    public AudioController(CabanaAudioDevice device, RoomSessionManager session) {
        audioDevice = device;
        session.getLockedStream().subscribe(RecordingConsumer.create(this), LogErrorConsumer.instance());
    }

    public void attachDevice() {
        AudioDeviceManager.setAudioDevice(audioDevice);
    }

    public void startRecording(FileOutputStream outputStream) {
        audioDevice.startRecording(outputStream);
    }

    public void stopRecording() {
        audioDevice.stopRecording();
    }

    public BaseAudioDevice.AudioSettings captureSettings() {
        return audioDevice.getCaptureSettings();
    }

    /**
     * Returns false without touching the device when permission is missing or neither reason is
     * set. Otherwise it returns the result of initAudioCapturer, which also runs again while
     * capture is already active.
     */
    final boolean startCapture() {
        boolean result;
        if (permissionGranted.get()) {
            if (recordingRequested.get() || capturing.get()) {
                result = audioDevice.initAudioCapturer();
            } else {
                result = false;
            }
        } else {
            Timber.e("Microphone permission needed to initialize audio capture");
            result = false;
        }
        return result;
    }

    /**
     * Destroys the capturer only when both reasons are gone. For example, releaseRecording after
     * the locked stream emitted true keeps the capturer and returns false.
     */
    final boolean stopCapture() {
        boolean destroyed;
        if (!recordingRequested.get() && !capturing.get()) {
            audioDevice.destroyAudioCapturer();
            destroyed = true;
        } else {
            destroyed = false;
        }
        return destroyed;
    }

    public void requestRecording() {
        recordingRequested.set(true);
        startCapture();
    }

    public void releaseRecording() {
        recordingRequested.set(false);
        stopCapture();
    }

    /**
     * A recording request made before permission was granted takes effect here.
     */
    public void grantPermission() {
        permissionGranted.set(true);
        startCapture();
    }

    public void revokePermission() {
        // Only later startCapture calls are affected; an existing capturer is left as it is.
        permissionGranted.set(false);
    }

    public void setRecordingCallback(Consumer<short[]> callback) {
        audioDevice.setRecordingCallback(callback);
    }
}
