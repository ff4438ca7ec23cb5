package com.yahoo.mobile.client.share.util;

/**
 * Cache that purges least recently used objects first.
 * May be used as a caching map.<br>
 * <br>
 * Note:<br>
 * Your object reference must implement a good equals() method<br>
 * as the collection uses it to find your object.<br>
 * <br>
 * Calling get() does not refresh the item as it doesn't use it for the last use.
 */
public final class LRUCache {

    /**
     * m_Items holds m_ItemCount pairs, key at 2i and value at 2i + 1, with index 0 the most
     * recently used and the last pair the oldest.
     */
    private int m_ItemCount;
    /**
     * Last key a lookup missed, compared by reference, so a put of that same key can skip the
     * search.
     */
    private Object m_LastNotFound;
    /** The array holding our key and value pairs */
    private Object[] m_Items;

    /**
     * Create new object with the specified size.<br>
     *
     * @param size The max size for the cached items
     */
    public LRUCache(int size) {
        // construct our array
        m_Items = new Object[size * 2];
    }

    /**
     * Clears and empties the cache.
     */
    public synchronized void clear() {
        int i;

        // clear items
        i = (m_ItemCount * 2);
        // Only the used slots need clearing.
        while (i > 0) {
            i--;
            m_Items[i] = null;
        }

        // reset the counts
        m_ItemCount = 0;
        m_LastNotFound = null;
    }

    /**
     * Puts an object into the cache.
     *
     * @param key The object key to use in the cache
     * @param value The object to cache
     */
    public synchronized Object put(Object key, Object value) {
        Object[] items;
        int max, pos;
        Object cur, out;

        // assign locals
        items = m_Items;
        max = (m_ItemCount * 2);
        pos = 0;
        out = null;

        // edge case, no previous items
        if (max == 0) {
            // add the 1st item
            m_ItemCount = 1;
        } else {
            // check if last not found is this key
            if (key != m_LastNotFound) {
                // keep checking
                do {
                    // Stored keys are compared with cur.equals(key).
                    cur = items[ pos];
                    // check if object already exists
                    if (cur .equals(key)) {
                        // save found value
                        out = items[pos + 1];

                        // shift items down to the current location
                        if (pos > 0) {
                            // Shifting the pos slots in front right by one pair overwrites the old
                            // slot, e.g. pos 4 moves slots 0 to 3 into 2 to 5.
                            System.arraycopy(items, 0, items, 2, pos);
                        }

                        // save new value at front of list
                        items[0] = key;
                        items[1] = value;

                        // done
                        return out;
                    }

                    // check next location
                    pos += 2;
                } while (pos < max);
            }

            // shift items to back
            if (max >= items.length) {
                // Array full: shifting max - 2 slots drops the oldest pair, e.g. capacity 3 moves
                // slots 0 to 3 into 2 to 5.
                System.arraycopy(items, 0, items, 2, max - 2);
                // max items reached
            } else {
                // Room left: every pair moves back one and the count grows.
                System.arraycopy(items, 0, items, 2, max);
                m_ItemCount++;
            }
        }

        // save new value at front of list
        items[0] = key;
        items[1] = value;
        // clear the last not found state
        m_LastNotFound = null;

        // return previous object
        return out;
    }

    /**
     * Gets an object from the cache.
     *
     * @param key The object key to search for
     * @return The found object in the cache or null
     */
    public synchronized Object get(Object key) {
        // A miss records the key in m_LastNotFound for the next put.
        Object[] items;
        int pos, max;

        // get local array
        items = m_Items;

        // walk array and check value
        max = (m_ItemCount * 2);
        pos = 0;
        // get leaves the order unchanged; use getAndRefresh to move an entry to the front.
        while (pos < max) {
            // check if object already exists
            if (items[pos] .equals(key)) {
                // return value
                return items[pos + 1];
            }

            // next position
            pos += 2;
        }

        // store last not found and return
        m_LastNotFound = key;
        return null;
    }

    /**
     * Gets an object from the cache and refreshes it.<br>
     * The found entry is moved to the front of the list.
     *
     * @param key The object key to get
     * @return The found object in the cache or null
     */
    public synchronized Object getAndRefresh(Object key) {
        Object[] items;
        int pos, max;
        Object out;

        // get local array
        items = m_Items;

        // walk array and check value
        max = (m_ItemCount * 2);
        pos = 0;
        while (pos < max) {
            // check if object already exists
            if (items[ pos] .equals(key)) {
                // return value
                out = items[pos + 1];

                // check if we are at the top of list
                if (pos > 0) {
                    // shift items to back
                    System.arraycopy(items, 0, items, 2, pos);

                    // set new top item
                    items[0] = key;
                    items[1] = out;
                }

                // return our found object
                return out;
            }

            // next position
            pos += 2;
        }

        // store last not found and return
        m_LastNotFound = key;
        return null;
    }

    /**
     * Removes a specific object for the cache.
     *
     * @param key   The key of the object to remove
     * @return      The object that was removed, null if not found
     */
    public synchronized Object remove(Object key) {
        Object[] items;
        int position, max, pos;
        Object out;

        // get local array
        items = m_Items;
        out = null;

        // walk array and check value
        pos = 0;
        max = (m_ItemCount * 2);
        while (pos < max) {
            // check if object already exists
            if (items[pos] .equals(key)) {
                // save value
                position = pos;
                // save found value
                out = items[pos + 1];

                // remove item from items
                m_ItemCount--;
                max = (m_ItemCount * 2);
                // Pulls the later pairs down over the gap, e.g. removing position 2 of 3 copies
                // slots 4 and 5 into 2 and 3, then clears 4 and 5.
                System.arraycopy( items, position + 2, items, position, max - position );

                // clear last item
                items[max] = null;
                items[max + 1] = null;

                // done
                break;
            }

            // next position
            pos += 2;
        }

        // return the object we found
        return out;
    }

    /**
     * Checks if the cache has an item.<br>
     * Like get(), it records the key as last not found when missing.
     *
     * @see LRUCache#get(Object key)
     *
     * @param key   Key to search the cache for
     * @return      True if we have the item in the cache, else false
     */
    public synchronized boolean containsKey(Object key) {
        Object[] items;
        int pos, max;

        // get local array
        items = m_Items;

        // walk array and check value
        pos = 0;
        max = (m_ItemCount * 2);
        while (pos < max) {
            // check if object already exists
            if (items[pos] .equals(key)) {
                // found it
                return true;
            }

            // next position
            pos += 2;
        }

        // store last not found and return
        m_LastNotFound = key;
        return false;
    }

    /**
     * Refresh a cache position if it exists.
     *
     * @param key Key to refresh
     */
    public synchronized void refresh(Object key) {
        getAndRefresh(key);
    }

    /**
     * Returns an array of all the keys, most recently used first.
     * A copy is made of the keys and will not update on future changes.
     *
     * @return      An array of all the keys
     */
    public synchronized Object[] getKeys() {
        Object[] items, out;
        int pos;

        // get local array
        pos = m_ItemCount;
        items = new Object[pos];
        out = m_Items;

        // walk array and add keys
        while (pos > 0) {
            pos--;
            // Key of pair pos sits at slot pos * 2.
            items[pos] = out[pos * 2];
        }

        // done
        return items;
    }

    /**
     * Reduce the cache so it is at most the amount specified in size.<br>
     * If the current amount is less than the amount specified it will leave it untouched.
     *
     * @param size The new max size of the collection
     */
    public synchronized void reduce(int size) {
        Object[] items;
        int pos;

        // set as current
        pos = m_ItemCount;

        // prep
        items = m_Items;

        // prune anything thats over allowed size
        while (pos > size) {
            // remove last object
            pos = m_ItemCount * 2;
            // Drops pairs from the oldest end until at most size remain.
            pos--;
            items[pos] = null;
            items[pos - 1] = null;

            // update count
            pos = m_ItemCount;
            pos--;
            m_ItemCount = pos;
        }
    }

    /**
     * Removes the oldest cached object.
     */
    public synchronized void removeOldest() {
        if (m_ItemCount > 0) {
            Object[] items;
            int pos;

            // remove last object
            items = m_Items;
            // The oldest pair occupies slots 2n - 2 and 2n - 1.
            pos = m_ItemCount * 2;
            pos--;
            items[pos] = null;
            items[pos - 1] = null;
            m_ItemCount--;
        }
    }

    /**
     * Returns the current cache size.
     *
     * @return The current amount of objects in the cache
     */
    public int size() {
        // return the count
        return m_ItemCount;
    }

    /**
     * Check if the cache is empty.
     *
     * @return true if there are no items in the cache else false
     */
    public boolean isEmpty() {
        // check if there are no items
        return (m_ItemCount == 0);
    }
}
