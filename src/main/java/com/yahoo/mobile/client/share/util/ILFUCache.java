package com.yahoo.mobile.client.share.util;

/**
 * A least frequently used cache: {@link LFUCache} and its synchronized view.
 */
public interface ILFUCache<K, V> {

    V get(K key);

    void offer(K key, V value);

    void clear();
}
