/*
 * Wraps the Android CaptioningManager system service so callers can check platform support, ask
 * whether captions are on, add or remove caption-change listeners, and open the system captioning
 * settings screen. No state is kept: each call looks the service up again from the Context it is
 * given. Every method except isSystemClosedCaptionsSupported is marked for API 19 and calls
 * captioning APIs that older platforms lack, so callers gate those calls on that check first.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.CaptioningManager;

import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.share.logging.Log;

public class YSystemClosedCaptionSupport {
    private static final String TAG = YSystemClosedCaptionSupport.class.getSimpleName();

    public boolean isSystemClosedCaptionsSupported() {
        // KITKAT is API level 19, the same level named in every @TargetApi(19) below, so this is
        // the gate for those methods.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @TargetApi(19)
    public void removeCaptioningChangeListener(
            Context context,
            CaptioningManager.CaptioningChangeListener listener)
    {
        getCaptioningManager(context).removeCaptioningChangeListener(listener);
    }

    @TargetApi(19)
    public void addCaptioningChangeListener(
            Context context,
            CaptioningManager.CaptioningChangeListener listener)
    {
        getCaptioningManager(context).addCaptioningChangeListener(listener);
    }

    @TargetApi(19)
    private CaptioningManager getCaptioningManager(Context context) {
        // The cast holds because CAPTIONING_SERVICE is the key under which the platform registers
        // CaptioningManager.
        return (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
    }

    @TargetApi(19)
    public boolean isCaptioningEnabled(Context context) {
        return getCaptioningManager(context).isEnabled();
    }

    @TargetApi(19)
    public void startCaptionSettingsActivity(Context context,
                                             VideoPresentationInstrumentationListener instrumentationListener) {
        // Wraps the plain Context in the ContextBase listener so both entry points share one
        // launch path and one failure handling.
        startCaptionSettingsActivity(new PresentationControlListener.ContextBase(context), instrumentationListener);
    }

    @TargetApi(19)
    public void startCaptionSettingsActivity(PresentationControlListener controlListener,
                                             VideoPresentationInstrumentationListener instrumentationListener) {
        // A null control listener makes this a silent no-op, with nothing logged or shown.
        if (controlListener != null) {
            try {
                // ActivityNotFoundException is thrown when no installed activity handles the
                // captioning settings action.
                controlListener.onStartActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
            } catch (ActivityNotFoundException ex) {
                // On failure the user gets a message, the instrumentation listener (if any)
                // receives error code 6 with the exception text, and the exception is written to
                // the log.
                controlListener.onUserMessage("Failed to open captioning settings");
                if (instrumentationListener != null) {
                    instrumentationListener.logGeneralPlaybackError(6, ErrorCodeUtils.createErrorString(ex));
                }
                Log.e(TAG, ex.toString());
            }
        }
    }
}
