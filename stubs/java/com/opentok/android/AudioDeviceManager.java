// Stand-in for the OpenTok Android SDK (com.opentok.android): holds the custom audio device and
// drives it as sessions use audio. When the first Publisher of the process is published the device
// gets initCapturer()+startCapturer(), when the last is unpublished stopCapturer()+destroyCapturer();
// the same for the renderer with subscribers; Session.onPause/onResume reach onPause/onResume.
// Calls run on the main looper. Without a device set, nothing happens (no default device).
package com.opentok.android;

public class AudioDeviceManager {
    private static BaseAudioDevice device;
    private static BaseAudioDevice capturing;
    private static BaseAudioDevice rendering;
    private static int publishers;
    private static int subscribers;

    private AudioDeviceManager() {
    }

    public static synchronized void setAudioDevice(BaseAudioDevice audioDevice) {
        device = audioDevice;
    }

    /** One more (true) or one fewer (false) published Publisher. */
    static synchronized void capturer(boolean more) {
        publishers += more ? 1 : -1;
        if (more && publishers == 1 && device != null) {
            BaseAudioDevice started = capturing = device;
            Session.post(() -> {
                started.initCapturer();
                started.startCapturer();
            });
        } else if (!more && publishers == 0 && capturing != null) {
            BaseAudioDevice stopped = capturing;
            capturing = null;
            Session.post(() -> {
                stopped.stopCapturer();
                stopped.destroyCapturer();
            });
        }
    }

    /** One more (true) or one fewer (false) subscribed Subscriber. */
    static synchronized void renderer(boolean more) {
        subscribers += more ? 1 : -1;
        if (more && subscribers == 1 && device != null) {
            BaseAudioDevice started = rendering = device;
            Session.post(() -> {
                started.initRenderer();
                started.startRenderer();
            });
        } else if (!more && subscribers == 0 && rendering != null) {
            BaseAudioDevice stopped = rendering;
            rendering = null;
            Session.post(() -> {
                stopped.stopRenderer();
                stopped.destroyRenderer();
            });
        }
    }

    static synchronized void pause(boolean pause) {
        BaseAudioDevice current = device;
        if (current != null) {
            Session.post(pause ? current::onPause : current::onResume);
        }
    }
}
