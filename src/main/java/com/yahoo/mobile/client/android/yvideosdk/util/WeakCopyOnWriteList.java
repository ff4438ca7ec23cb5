package com.yahoo.mobile.client.android.yvideosdk.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A CopyOnWriteList does not make iterating on a list safe; only adding and removing is safe.
 * This class adds a WeakCopyOnWriteList.iterator method that returns a thread-safe iterator that
 * will not throw ConcurrentModificationException and might not visit newly added objects.
 *
 * Items are held by weak references to prevent memory leaks.
 *
 * To add and remove items safely, use addStrong(item) and removeStrong(item).
 * To iterate through items, use iteratorStrong(), or weakIterator() to get them as WeakReference<T>.
 */
public class WeakCopyOnWriteList<T> extends CopyOnWriteArrayList<WeakReference<T>> {

    /**
     * Iterates a snapshot, as CopyOnWriteArrayList does. Later additions are not visited, and the
     * iterator's remove() is unsupported.
     */
    public Iterator<WeakReference<T>> weakIterator() {
        return iterator();
    }

    public void addStrong(T item) {
        add(new WeakReference<T>(item));
    }

    public boolean removeStrong(T item) {
        boolean found = false;
        for(WeakReference<T> ref : this) {
            // Matches by identity (==), not equals, and removes only the first matching entry.
            // WeakReference equality is identity too, so exactly that entry goes.
            if (ref.get()==item) {
                remove(ref);
                found = true;
                break;
            }
        }
        return found;
    }

    public Iterable<T> iteratorStrong() {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new StrongIterator<T>(weakIterator());
            }
        };
    }

    /**
     * Purges cleared entries through the list itself, because the snapshot iterator it wraps
     * cannot remove.
     */
    private class StrongIterator<T> implements Iterator<T> {
        Iterator<WeakReference<T>> iter;
        T nextItem;
        WeakReference<T> nextRef;
        WeakReference<T> ref;

        public StrongIterator(Iterator<WeakReference<T>> iter) {
            this.iter = iter;
        }

        @Override public boolean hasNext() {
            for(;nextItem==null&&iter.hasNext();) {
                WeakReference<T> ref = iter.next();
                nextItem = ref.get();
                nextRef = ref;
                if (nextItem==null) {
                    // The current snapshot still holds this cleared entry, so the loop carries on
                    // past it. Only the list stops holding it.
                    WeakCopyOnWriteList.this.remove(ref);
                }
            }
            return nextItem!=null;
        }

        @Override public T next() {
            T item = nextItem;
            ref = nextRef;
            nextItem=null;
            return item;
        }

        @Override public void remove() {
            WeakCopyOnWriteList.this.remove(ref);
        }
    }
}
