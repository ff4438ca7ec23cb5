package com.yahoo.mobile.client.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CachesTest {

    @Test
    public void lruEvictsTheLeastRecentlyUsed() {
        LRUCache cache = new LRUCache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // a becomes the most recent, so b is the oldest
        assertEquals(1, cache.getAndRefresh("a"));
        cache.put("c", 3);

        assertNull(cache.get("b"));
        assertEquals(1, cache.get("a"));
        assertEquals(3, cache.get("c"));
        assertEquals(2, cache.size());
    }

    @Test
    public void lfuPromotesAWaitListedKeyOnlyWhenItWasMissedAsOftenAsTheLeastUsed() {
        LFUCache<String, Integer> cache = new LFUCache<String, Integer>(2, 4);
        cache.offer("a", 1);
        cache.offer("b", 2);
        cache.get("a");
        cache.get("a");
        cache.get("b");

        // b is the least used (1 hit); c, missed once, reaches that count and takes b's place
        cache.get("c");
        cache.offer("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(3), cache.get("c"));
        assertEquals(Integer.valueOf(1), cache.get("a"));

        // d was never missed: a full cache drops the offer
        cache.offer("d", 4);
        assertNull(cache.get("d"));
    }
}
