package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/** Collects the state of every display attached to the device */
public final class DisplayManagerCollector {

    /**
     * Describes each display: id, name, size, density, rotation and refresh rate.
     * @param context The context whose display service is asked.
     * @return A String with one line per display.
     */
    public static String collectDisplays(Context context) {
        final DisplayManager displayManager =
                (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final StringBuilder builder = new StringBuilder();
        for (Display display : displayManager.getDisplays()) {
            builder.append(display.getDisplayId()).append(": ").append(display).append('\n');
        }
        return builder.toString();
    }
}
