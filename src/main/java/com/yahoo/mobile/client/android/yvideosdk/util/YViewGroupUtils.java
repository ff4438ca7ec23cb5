package com.yahoo.mobile.client.android.yvideosdk.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * View geometry helpers.
 */
public class YViewGroupUtils {

    private static final YViewGroupUtils INSTANCE = new YViewGroupUtils();

    public static YViewGroupUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Sizes the view to the largest box of the given aspect (width x height) that fits inside the
     * container, centered. Returns false while the container or the content has no size yet.
     */
    public boolean updateViewSizeToCenterInsideContainer(ViewGroup container, View view, float width, float height) {
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        if (containerWidth <= 0 || containerHeight <= 0 || width <= 0 || height <= 0) {
            return false;
        }
        float scale = Math.min(containerWidth / width, containerHeight / height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * scale), (int) (height * scale));
        params.gravity = android.view.Gravity.CENTER;
        view.setLayoutParams(params);
        return true;
    }

    /**
     * Writes the offset of the view's top-left corner in the ancestor into out (x, y), from the
     * views' positions and scrolls, without asking the window.
     */
    public static void fastGetLocationInAncestor(View view, View ancestor, int[] out) {
        int x = 0;
        int y = 0;
        View current = view;
        while (current != null && current != ancestor) {
            x += current.getLeft() + (int) current.getTranslationX();
            y += current.getTop() + (int) current.getTranslationY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
            if (current != null) {
                x -= current.getScrollX();
                y -= current.getScrollY();
            }
        }
        out[0] = x;
        out[1] = y;
    }
}
