package com.yahoo.mobile.client.share.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least frequently used cache.
 */
public class LFUCache<K, V> implements ILFUCache<K, V>, Iterable<V> {

    private final int maxCacheSize;
    private final int maxWaitListSize;
    private final int trackLeastUsedFillThreshold;

    /**
     * Map of unique value to hit count.
     */
    private Map<K, Hit<K, V>> hits;

    /**
     * Waitlist for promotion to cache. maxSize is {@link #maxWaitListSize}. If there are more misses than maxSize, we
     * will drop the oldest miss.
     */
    private Map<K, Integer> misses;

    /**
     * Points to the value with the lowest count.
     */
    private Hit<K, V> leastUsed;

    /**
     * Cache stats.
     */
    public final Stats stats = new Stats();

    /**
     * @param maxCacheSize The maximum cache size.
     * @param maxWaitListSize The maximum number of requests to track before inserting the value into the cache.
     */
    public LFUCache(int maxCacheSize, int maxWaitListSize) {
        if (maxCacheSize < 1 || maxWaitListSize < 0) {
            throw new IllegalArgumentException("Make sure maxCacheSize > 0 and maxWaitListSize >= 0");
        }
        this.maxCacheSize = maxCacheSize;
        this.maxWaitListSize = maxWaitListSize;
        // Least-used tracking starts at 70% fill, minimum 1, e.g. 10 gives 7 and 1 gives 1.
        this.trackLeastUsedFillThreshold = Math.max(1, (int) (this.maxCacheSize * 0.7));
        // Insertion order matters: the first miss entry is the oldest, and the least-used scan
        // walks hits in insertion order.
        hits = new LinkedHashMap<K, Hit<K, V>>(this.maxCacheSize);
        misses = new LinkedHashMap<K, Integer>(this.maxWaitListSize);
    }

    /**
     * Supplies iteratable for cached items.
     */
    @Override
    public Iterator<V> iterator() {
        return new Values();
    }

    /**
     * Empties the cache, misses, and hit count.
     */
    @Override
    public void clear() {
        hits.clear();
        misses.clear();
        leastUsed = null;
        stats.reset();
    }

    /**
     * Retrieves the value from the cache and miss if not in the cache.
     */
    @Override
    public V get(K key) {
        Hit<K, V> hit = hits.get(key);
        if (hit == null) {
            addMiss(key);
            stats.misses++;
        } else {
            hit.count++;
            updateLeastUsed(hit);
            stats.hits++;
        }
        return hit != null ? hit.value : null;
    }

    /**
     * Adds a miss to the wait list, removing the oldest miss in the wait list if the wait list is at
     * capacity.
     */
    private void addMiss(K key) {
        // A wait list size of 0 turns miss tracking off.
        if (maxWaitListSize != 0) { // whether to track misses
            Integer missCount = misses.get(key);
            if (missCount == null) { // first miss
                if (misses.size() >= maxWaitListSize) { // swap in waitlist if full
                    misses.remove(misses.keySet().iterator().next());
                    stats.waitListSwaps++;
                }
                misses.put(key, 1);
            } else { // more than one miss
                    // put in the back (LinkedHashMap implementation)
                misses.remove(key);
                misses.put(key, missCount + 1);
            }
        }
    }

    /**
     * Inserts a new value, potentially in place of the least used value if maxCacheSize is reached
     */
    @Override
    public void offer(K key, V value) {
        Hit<K, V> hit = hits.get(key);
        if (hit == null) {
            // save the value
            Hit<K, V> newHit = new Hit<K, V>(key, value);
            Integer missCount = misses.get(key);
            // A promoted key starts from its miss count.
            newHit.count = missCount == null ? 0 : missCount; // set from wait list
            if (hits.size() < maxCacheSize) { // room for inserts
                hits.put(key, newHit);

                misses.remove(key); // remove from waitlist
            } else {
                // With no least-used entry the bar is 0. When full and tracking misses, only a key
                // whose miss count reaches the bar is inserted, and other offers are dropped.
                int leastUsedCount = leastUsed != null ? leastUsed.count : 0;
                // promote misses or take anything in a full cache
                if ((missCount != null && missCount >= leastUsedCount) || maxWaitListSize == 0) {
                    // remove miss as it transfers into the cache
                    misses.remove(key);
                    Hit<K, V> evicted;
                    // remove the evicted item from the cache
                    if (leastUsed != null) {
                        evicted = leastUsed;
                    } else {
                        // arbitrarily choose the first entry
                        evicted = hits.values().iterator().next();
                    }
                    hits.remove(evicted.key);

                    // The evicted key goes back to the wait list with its count so it can compete
                    // again.
                    if (maxWaitListSize > 0) {
                        // if not tracking misses, this does nothing but bloat the heap
                        misses.put(evicted.key, evicted.count); // set the new count
                    }
                    hits.put(newHit.key, newHit);

                    leastUsed = newHit; // new entries are always the least used
                    stats.promotions++;
                }
            }

            // The first insert becomes the least-used entry.
            if (leastUsed == null) {
                leastUsed = newHit;
            }
        } else {
            // Existing key: only the value changes and its count is kept.
            hit.value = value;
        }
    }

    /**
     * Keeps track of the least used value. We track above a threshold because we don't care if there are only a few
     * misses between the least used and the most used.
     */
    private void updateLeastUsed(Hit<K, V> hit) {
        // Below the threshold hits don't move leastUsed.
        if (hits.size() >= trackLeastUsedFillThreshold) {
            if (hit == leastUsed || leastUsed == null) {
                int count = hit.count;
                boolean found = false;
                // Looks for an entry counting lower than hit; if none is found, leastUsed is
                // unchanged.
                for (Hit<K, V> h : hits.values()) {
                    if (h.count < count) {
                        leastUsed = h;
                        count = h.count;
                        found = true;
                    } else if (found && count == 0) {
                        // got the lowest possible value
                        break;
                    }
                }
            } else if (hit.count < leastUsed.count) {
                leastUsed = hit;
            }
        }
    }

    /**
     * Each wrapper locks on itself, not on this cache, so direct calls and returned iterators are
     * not covered.
     */
    public ILFUCache<K, V> getSynchronized() {
        return this.new Synchronized();
    }

    public class Synchronized implements ILFUCache<K, V>, Iterable<V> {
        @Override
        public synchronized V get(K key) {
            return LFUCache.this.get(key);
        }

        @Override
        public synchronized void offer(K key, V val) {
            LFUCache.this.offer(key, val);
        }

        @Override
        public synchronized void clear() {
            LFUCache.this.clear();
        }

        @Override
        public synchronized Iterator<V> iterator() {
            return LFUCache.this.iterator();
        }
    }

    static class Hit<K, V> {

        int count;
        K key;
        V value;

        Hit(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class Stats {
        public int misses, hits, promotions, waitListSwaps;

        void reset() {
            misses = hits = promotions = waitListSwaps = 0;
        }

        public String report() {
            // With no hits and no misses the rate is 0f/0f, printed as NaN.
            return String.format("Hit rate: %s%n" + "Hits: %s%n" + "Misses: %s%n" + "Promotions to cache: %s%n"
                    + "Swaps in wait list: %s%n", (float) hits / (hits + misses), hits, misses, promotions,
                    waitListSwaps);
        }
    }

    /**
     * An iterator over the hits in the cache
     */
    class Values implements Iterator<V> {

        private Iterator<Hit<K, V>> inner;

        public Values() {
            inner = hits.values().iterator();
        }

        @Override
        public boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public V next() {
            return inner.next().value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
