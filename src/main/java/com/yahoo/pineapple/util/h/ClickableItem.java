package com.yahoo.pineapple.util.h;

import android.view.View;

/**
 * An item with a title that can be clicked.
 */
public interface ClickableItem {
    String title();

    /**
     * Called when the item is clicked.
     * @param view the clicked view
     */
    void onClick(View view);
}
