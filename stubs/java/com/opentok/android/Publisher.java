// Stand-in for the OpenTok Android SDK (com.opentok.android): the camera publisher. No camera is
// opened; it keeps a camera index (front, 1, to start) that cycleCamera() moves between the two
// usual cameras.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    private int cameraId = 1;

    public Publisher(Context context) {
        super(context);
    }

    public int getCameraId() {
        return cameraId;
    }

    public void cycleCamera() {
        cameraId = (cameraId + 1) % 2;
    }
}
