package com.yahoo.pineapple.util;

import android.view.View;

public class ViewVisibility {
    /**
     * Sets the view to GONE when hidden, otherwise to VISIBLE.
     * @param hidden hide the view
     * @param view target view
     */
    public static void setHidden(boolean hidden, View view) {
         // GONE, not INVISIBLE, so a hidden view takes no layout space.
         view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
