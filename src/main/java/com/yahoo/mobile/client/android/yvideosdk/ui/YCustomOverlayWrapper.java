/*
 * Pairs one custom overlay with a visibility manager built for it. Show and hide calls go straight
 * to that manager, which fades the overlay's view or schedules its inflation. Equality and the
 * hash come from the wrapped overlay alone, and the overlay manager uses that equality to decide
 * whether to replace a stored wrapper. remove detaches the overlay's view from its parent.
 * Resizing centres the view inside a container for a given video size.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.util.YViewGroupUtils;

/**
 * Wrapper around a YCustomOverlay
 */
public class YCustomOverlayWrapper {

    /**
     * Both wrapper constructors are private, so code outside this class creates wrappers through
     * this factory.
     */
    public static class YCustomOverlayWrapperFactory {

        public YCustomOverlayWrapper newCustomOverlayWrapper(final YCustomOverlayType type,
                                                             final YCustomOverlay customOverlay,
                                                             final YCustomOverlayInflater overlayInflater) {
            return new YCustomOverlayWrapper(type, customOverlay, overlayInflater);
        }

    }

    public interface YCustomOverlayInflater {

        /**
         * Inflates the view of the given overlay and adds it to a layout.
         *
         * @param type the type of the overlay being inflated
         * @param customOverlay the custom overlay whose view to inflate
         * @return the layout holding the overlay view
         */
        ViewGroup inflateAndAddOverlay(YCustomOverlayType type, YCustomOverlay customOverlay);

    }

    private final YCustomOverlayVisibilityManager visibilityManager;
    private final YCustomOverlay customOverlay;

    private YCustomOverlayWrapper(YCustomOverlayType type, YCustomOverlay customOverlay,
                                  YCustomOverlayInflater overlayInflater) {
        this(type, customOverlay, overlayInflater, new YCustomOverlayVisibilityManager(
                overlayInflater, customOverlay, type));
    }

    private YCustomOverlayWrapper(YCustomOverlayType type, YCustomOverlay customOverlay,
                          YCustomOverlayInflater overlayInflater,
                          YCustomOverlayVisibilityManager overlayVisibilityManager) {
        this.customOverlay = customOverlay;
        visibilityManager = overlayVisibilityManager;
    }

    @Override
    public boolean equals(Object other) {
        // Type and inflater play no part: two wrappers are equal when their overlays are equal.
        if (other instanceof YCustomOverlayWrapper) {
            YCustomOverlayWrapper o = (YCustomOverlayWrapper) other;
            return customOverlay.equals(o.customOverlay);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return (customOverlay != null) ? customOverlay.hashCode() : 0;
    }

    public void show() {
        visibilityManager.show();
    }

    public void showWithAnimation() {
        visibilityManager.showWithAnimation();
    }

    public void hide() {
        visibilityManager.hide();
    }

    public void hideWithAnimation() {
        visibilityManager.hideWithAnimation();
    }

    public void remove() {
        final View child = customOverlay.getView();

        // Does nothing when the view is not inflated yet or has no parent; the index check
        // confirms the parent still lists the view.
        if (child != null && child.getParent() != null &&
                ((ViewGroup) child.getParent()).indexOfChild(child) >= 0) {
            // Detach the overlay view from its parent.
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    public boolean isShowing() {
        View v = customOverlay.getView();
        // Only VISIBLE counts, so a view that is fading out still reports showing until its fade
        // ends.
        return (v != null && v.getVisibility() == View.VISIBLE);
    }

    public boolean updateViewSizeToVideoSize(ViewGroup container, float width, float height) {
        // Without a view the result is false, which makes the manager's combined resize result
        // false while any overlay is not yet inflated.
        if (customOverlay != null && customOverlay.getView() != null) {
            return YViewGroupUtils.getInstance().updateViewSizeToCenterInsideContainer(container, customOverlay.getView(), width, height);
        }
        return false;
    }

    public YCustomOverlay getCustomOverlay() {
        return customOverlay;
    }

}
