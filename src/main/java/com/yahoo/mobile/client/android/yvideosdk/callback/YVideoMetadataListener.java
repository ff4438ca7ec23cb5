/*
 * Combines ad callbacks, closed caption callbacks and an ad info callback in one listener type.
 * Base forwards each of these calls to every listener in the inherited mListeners collection. The
 * caption list and the ad break manager are passed to each listener as the same references, so a
 * change one listener makes to a shared list is seen by the listeners after it.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.YVideoEventListenerDispatcher;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

import java.util.List;

public interface YVideoMetadataListener extends YAdEventListener, YClosedCaptionsEventListener {

    void onAdInfo(String adTitle, String adDescription, String adUniqueId);

    class Base extends YVideoEventListenerDispatcher<YVideoMetadataListener> implements YVideoMetadataListener {
        public void onAdInfo(String adTitle, String adDescription, String adUniqueId) {
            for (YVideoMetadataListener listener : mListeners) {
                listener.onAdInfo(adTitle, adDescription, adUniqueId);
            }
        }

        public void onAdBreaksAvailable(YAdBreaksManager adBreaksManager) {
            for (YVideoMetadataListener listener : mListeners) {
                listener.onAdBreaksAvailable(adBreaksManager);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean available) {
            for (YVideoMetadataListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(available);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean interactionBased) {
            for (YVideoMetadataListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, interactionBased);
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            for (YVideoMetadataListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }
    }
}
