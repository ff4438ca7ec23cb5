/*
 * Sets the spoken content descriptions on video player controls and announces changes between
 * fullscreen and windowed mode.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.view.View;

public interface YAccessibilityUtil {
    void setContentDescriptionFullscreen(View view);

    void setContentDescriptionWindowed(View view);

    /**
     * The varargs are format arguments that are inserted into the description text.
     */
    void setContentDescriptionTimeRemaining(View view, String... args);

    void setContentDescriptionClosedCaptions(View view, boolean enable);

    void setContentDescriptionVideoProgress(View view, String... args);

    void setContentDescriptionPlay(View view);

    void setContentDescriptionPause(View view);

    void notifyUserWindowed(View view);

    void notifyUserFullscreen(View view);
}
