package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

import java.util.Locale;

/**
 * SystemCaptioningSupport - the base class that notifies of closed captions in other parts of the
 * operating system (Kitkat+ CaptioningManager on Android).
 */
public class SystemCaptioningSupport {
    public interface Listener {
        public void onEnabledChanged(boolean isEnabled);
        public void onUserStyleChanged(CaptionStyleCompat userStyle);
        public void onFontScaleChanged(float fontScale);
        public void onLocaleChanged(Locale locale);
    }

    /**
     * Creates the caption support object, given the Context and the captioning style listener.
     * @param context - the Context to use
     * @param listener - the listener for captioning style changes
     * @return a captioning support object.
     */
    public static SystemCaptioningSupport createSystemCaptioningSupport(Context context, Listener listener) {
        // API 19 and later get the API 19 subclass. Earlier versions get this base, which reports
        // captions off, the default style and scale 1.
        if (Build.VERSION.SDK_INT >= 19) {
            return new SystemCaptioningSupportApi19(context, listener);
        } else {
            return new SystemCaptioningSupport(listener);
        }
    }

    protected Listener mListener;

    /**
     * Protected, so callers outside this package and its subclasses go through the factory.
     */
    protected SystemCaptioningSupport(Listener listener) {
        mListener = listener;
    }

    /**
     * Checks if captions should be enabled, based on the system settings.
     * @return true if captions are enabled, false otherwise
     */
    public boolean isEnabled() {
        // The base always reports false.
        return false;
    }

    /**
     * Gets the extended styling, if supported by the API level.
     * @return the CaptionStyleCompat based on the system settings
     */
    public CaptionStyleCompat getUserStyle() {
        return CaptionStyleCompat.DEFAULT;
    }

    /**
     * Gets the global caption scaling factor, if supported by the API level.
     * @return the caption scaling factor. Returns 1 by default
     */
    public float getFontScale() {
        return 1f;
    }

    /**
     * Call this method in the Activity.onPause or Fragment.onPause to deregister listeners
     * on API <= 18
     */
    public void onPause(){

    }

    /**
     * Call this method in the Activity.onResume or Fragment.onResume to register listeners
     * on API <= 18
     */
    public void onResume(){

    }

    /**
     * Call this method when the Activity or Fragment is destroyed
     */
    public void destroy(){
        // Clears the listener, so this object no longer holds the caller's reference.
        mListener = null;
    }

}
