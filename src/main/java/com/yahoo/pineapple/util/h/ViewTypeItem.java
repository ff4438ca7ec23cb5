/*
 * Base class that stores a view type id fixed at construction.
 */
package com.yahoo.pineapple.util.h;

public abstract class ViewTypeItem {
    private final int viewTypeId;

    public ViewTypeItem(final int viewTypeId) {
        this.viewTypeId = viewTypeId;
    }

    public int viewTypeId() {
        return viewTypeId;
    }
}
