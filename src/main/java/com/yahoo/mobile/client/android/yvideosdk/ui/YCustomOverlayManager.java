/*
 * Keeps at most one overlay wrapper per overlay type and records which single type counts as
 * showing. setCustomOverlay installs or replaces the wrapper for a type. showCustomOverlay hides
 * the previously recorded type before recording and showing the new one, while hide requests act
 * only on the recorded type. Load and reset events go to every stored overlay whether or not it is
 * showing. disposeCustomOverlays detaches every view and empties the map.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.ViewGroup;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YCustomOverlayManager {

    private static final String TAG = YCustomOverlayManager.class.getSimpleName();
    /**
     * One wrapper per type; a type missing from the map has no overlay.
     */
    private HashMap<YCustomOverlayType, YCustomOverlayWrapper> customOverlays;
    private YCustomOverlayWrapper.YCustomOverlayInflater mOverlayInflater;
    private YCustomOverlayWrapper.YCustomOverlayWrapperFactory mWrapperFactory;
    /**
     * At most one type counts as showing at a time; null means none.
     */
    private YCustomOverlayType mCurrentlyShowing;

    public YCustomOverlayManager(YCustomOverlayWrapper.YCustomOverlayWrapperFactory wrapperFactory, YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater) {
        customOverlays = new HashMap<YCustomOverlayType, YCustomOverlayWrapper>();
        mOverlayInflater = overlayInflater;
        mWrapperFactory = wrapperFactory;
    }

    public void setCustomOverlay(YCustomOverlay customOverlay, YCustomOverlayType type) {
        // A wrapper is built on every call but kept only when the wrapped overlay differs, because
        // wrapper equality compares overlays. Passing the same overlay twice for one type keeps
        // the first wrapper and never detaches its view.
        YCustomOverlayWrapper newCustomOverlay = mWrapperFactory.newCustomOverlayWrapper(type, customOverlay, mOverlayInflater);
        YCustomOverlayWrapper existingCustomOverlay = customOverlays.get(type);

        // Replace the stored wrapper only when the overlay differs; re-show it if its type is showing.
        if (existingCustomOverlay == null || !existingCustomOverlay.equals(newCustomOverlay)) {
            if (existingCustomOverlay != null) {
                existingCustomOverlay.remove();
            }

            customOverlays.put(type, newCustomOverlay);
        }

        // This runs even when the stored wrapper was kept, and always without animation.
        if (mCurrentlyShowing == type) {
            internalShowCustomOverlay(mCurrentlyShowing, false);
        }
    }

    public YCustomOverlayWrapper getCustomOverlayWrapper(final YCustomOverlayType type) {
        return customOverlays.get(type);
    }

    public void tellOverlaysLoadHasStarted() {
        Collection<YCustomOverlayWrapper> overlays = customOverlays.values();
        for (YCustomOverlayWrapper customOverlay : overlays) {
            customOverlay.getCustomOverlay().onLoadStarted();
        }
    }

    public void tellOverlaysLoadHasCompleted(boolean success) {
        Collection<YCustomOverlayWrapper> overlays = customOverlays.values();
        for (YCustomOverlayWrapper customOverlay : overlays) {
            customOverlay.getCustomOverlay().onLoadComplete(success);
        }
    }

    public void hideAllCustomOverlays() {
        // hideCustomOverlay acts only on the recorded type, so at most one wrapper is hidden here.
        // The null assignment afterwards also clears a recorded type that has no wrapper, which
        // the loop never matches.
        for (YCustomOverlayType type : customOverlays.keySet()) {
            hideCustomOverlay(type);
        }
        mCurrentlyShowing = null;
    }

    public void hideAllCustomOverlaysWithAnimation() {
        for (YCustomOverlayType type : customOverlays.keySet()) {
            hideCustomOverlayWithAnimation(type);
        }
        mCurrentlyShowing = null;
    }

    public void resetAllCustomOverlays() {
        // Only onReset is called on each overlay; visibility and mCurrentlyShowing stay as they
        // are.
        for (YCustomOverlayType type : customOverlays.keySet()) {
            resetCustomOverlay(type);
        }
    }

    public void hideCustomOverlay(YCustomOverlayType type) {
        hideCustomOverlay(type, false);
    }

    public void hideCustomOverlayWithAnimation(YCustomOverlayType type) {
        hideCustomOverlay(type, true);
    }

    public void hideCustomOverlay(YCustomOverlayType type, boolean withAnimation) {
        if (mCurrentlyShowing == type) {
            mCurrentlyShowing = null;
        } else {
            // Only the overlay that is currently shown gets hidden.
            return;
        }

        internalHideCustomOverlay(type, withAnimation);
    }

    /**
     * Hides the stored wrapper directly, without checking or changing mCurrentlyShowing; for an
     * unknown type it only logs.
     */
    public void internalHideCustomOverlay(YCustomOverlayType type, boolean withAnimation) {
        YCustomOverlayWrapper customOverlay = customOverlays.get(type);
        Log.d(TAG, "Hide custom overlay with type " + type);
        if (customOverlay != null) {
            if (withAnimation) {
                customOverlay.hideWithAnimation();
            } else {
                customOverlay.hide();
            }
        }
    }

    public void resetCustomOverlay(YCustomOverlayType type) {
        YCustomOverlayWrapper customOverlay = customOverlays.get(type);

        if (customOverlay != null) {
            Log.d(TAG, "Resetting custom overlay with type " + type);
            customOverlay.getCustomOverlay().onReset();
        }
    }

    public void disposeCustomOverlays() {
        // Entries are dropped through the iterator, because removing through the map while
        // iterating its entry set would fail. Each view is detached first, while its key still
        // resolves to the wrapper.
        Iterator<Map.Entry<YCustomOverlayType, YCustomOverlayWrapper>> it = customOverlays.entrySet().iterator();
        Map.Entry<YCustomOverlayType, YCustomOverlayWrapper> entry;
        while (it.hasNext()) {
            entry = it.next();
            removeCustomOverlayFromContainer(entry.getKey());
            Log.d(TAG, "Removing overlay with type " + entry.getKey());
            it.remove();
        }
    }

    private void removeCustomOverlayFromContainer(YCustomOverlayType type) {
        YCustomOverlayWrapper customOverlay = customOverlays.get(type);

        if (customOverlay != null) {
            customOverlay.remove();
        }
    }

    public void removeCustomOverlay(YCustomOverlayType type) {
        // The detach looks the wrapper up by type, so it must come before the entry is removed; an
        // unknown type does nothing and logs nothing.
        removeCustomOverlayFromContainer(type);
        if (customOverlays.remove(type) != null) {
            Log.d(TAG, "Removed overlay with type " + type);
        }
    }

    public void showCustomOverlay(YCustomOverlayType type) {
        showCustomOverlay(type, false);
    }

    public void showCustomOverlay(YCustomOverlayType type, boolean withAnimation) {
        // Asking for the type already recorded is a no-op, even with a different animation flag.
        if (mCurrentlyShowing == type) {
            return;
        }

        // Set even when no wrapper exists yet. A later setCustomOverlay for this type then shows
        // it. The previously showing overlay is hidden first.
        if (mCurrentlyShowing != null) {
            // The previous overlay is hidden with the same flag: showing type B while type A is
            // recorded, with animation, fades A out and B in.
            internalHideCustomOverlay(mCurrentlyShowing, withAnimation);
        }
        mCurrentlyShowing = type;
        internalShowCustomOverlay(mCurrentlyShowing, withAnimation);
    }

    private void internalShowCustomOverlay(YCustomOverlayType type, boolean withAnimation) {
        Log.d(TAG, "Show custom overlay with type: " + type);
        YCustomOverlayWrapper customOverlay = customOverlays.get(type);

        if (customOverlay != null) {
            if (withAnimation) {
                customOverlay.showWithAnimation();
            } else {
                customOverlay.show();
            }
        }
    }

    public boolean hasOverlayType(YCustomOverlayType type) {
        return customOverlays.get(type) != null;
    }

    public boolean isOverlayTypeVisible(YCustomOverlayType type) {
        // Reads the recorded type, not view visibility, so this can be true for a type whose
        // wrapper is missing or whose view is not inflated yet.
        return mCurrentlyShowing == type;
    }

    public boolean isOverlayShowing() {
        return mCurrentlyShowing != null;
    }

    /**
     * @param width     Current video width
     * @param height    Current video height
     * @param container container for all overlays
     * @return true if all overlays were updated successfully
     */
    public boolean updateCustomOverlaysSizeToVideoSize(float width, float height, ViewGroup container) {
        boolean success = true;
        for (YCustomOverlayType type : customOverlays.keySet()) {
            YCustomOverlayWrapper wrapper = customOverlays.get(type);
            boolean result = wrapper.updateViewSizeToVideoSize(container, width, height);
            // Bitwise & instead of && so every wrapper is resized even after one fails; results
            // true, false, true give false, and an empty map leaves true.
            success = success & result;
        }
        return success;
    }
}
