package com.yahoo.pineapple.util.h;

import android.view.View;

/**
 * An item with a title and an action that can be clicked.
 */
public interface ActionableItem<T> {
    String title();
    /**
     * Receives the view that was clicked to trigger the action.
     */
    void onActionClick(View view);
}
