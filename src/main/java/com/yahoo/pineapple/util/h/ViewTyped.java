package com.yahoo.pineapple.util.h;

/**
 * Interface for objects that report the view type used to display them.
 */
public interface ViewTyped {
    int viewTypeId();
}
