package com.yahoo.pineapple.app.image;

import android.util.Size;

final class ImageSizeComparator implements java.util.Comparator {
    // Prevents unintended instantiation.
    private ImageSizeComparator() { }

    private static final ImageSizeComparator INSTANCE = new ImageSizeComparator();

    public static java.util.Comparator instance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object left, Object right) {
        // The casts throw ClassCastException if either argument is not a Size.
        Size leftSize = (Size)left;
        Size rightSize = (Size)right;
        return leftSize.getHeight() < rightSize.getHeight() ?
                -1 : (leftSize.getHeight() == rightSize.getHeight() ?
                0 : 1);
    }
}
