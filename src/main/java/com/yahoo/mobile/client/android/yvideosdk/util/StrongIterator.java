/*
 * Yields the live referents of an iterator over weak references, removing cleared entries from the
 * underlying collection as it passes them.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Wraps a WeakCollectionsList.iterator and purges weak references automatically.
 *
 * @param <T> type of object
 */
public class StrongIterator<T> implements Iterator<T> {
    Iterator<WeakReference<T>> iter;
    T nextItem;
    WeakReference<T> ref;

    public StrongIterator(Iterator<WeakReference<T>> iter) {
        this.iter = iter;
    }

    /**
     * Buffers the next live item in nextItem, so hasNext must be called before each next; repeated
     * calls do not advance.
     */
    @Override public boolean hasNext() {
        for(;nextItem==null&&iter.hasNext();) {
            nextItem = iter.next().get();
            if (nextItem==null) {
                iter.remove();
            }
        }
        return nextItem!=null;
    }

    @Override public T next() {
        T item = nextItem;
        nextItem=null;
        return item;
    }

    @Override public void remove() {
        iter.remove();
    }
}
