/*
 * Caches accounts under a string key and also lets a YID or user name find them. Every operation
 * first tries the key directly, then scans the values for an account whose getYID() or
 * getUserName() equals it. The backing ConcurrentHashMap lets these scans run during concurrent
 * updates without a ConcurrentModificationException.
 */
package com.yahoo.mobile.client.share.account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountCacheMap {

    private Map<String, IAccount> cacheMap = new ConcurrentHashMap<>();

    boolean containsKey(String key) {
        if (key == null) {
            return false;
        }

        if (cacheMap.get(key) != null) {
            return true;
        } else {
            for (IAccount account : cacheMap.values()) {
                if (account != null){
                    if (key.equals(account.getYID())) {
                        return true;
                    }
                    if (key.equals(account.getUserName())) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * When several accounts match in the scan, the first one in the map's unspecified iteration
     * order is returned.
     */
    IAccount get(String key) {
        if (key == null) {
            return null;
        }

        IAccount account = cacheMap.get(key);
        if (account != null) {
            return account;
        } else {
            for (IAccount account1 : cacheMap.values()) {
                if (account1 != null) {
                    if (key.equals(account1.getYID())) {
                        return account1;
                    }
                    if (key.equals(account1.getUserName())) {
                        return account1;
                    }
                }
            }
        }

        return null;
    }

    /**
     * An entry matched by YID or user name is replaced under its existing key. Putting by user
     * name over an account stored under its YID therefore keeps one entry rather than adding a
     * second. ConcurrentHashMap rejects null values, so a null value throws NullPointerException.
     */
    void put(String key, IAccount value) {
        if (key == null) {
            return;
        }

        if (cacheMap.get(key) != null) {
            cacheMap.put(key, value);
        } else {
            for (Map.Entry<String, IAccount> entry : cacheMap.entrySet()) {
                IAccount account = entry.getValue();
                if (account != null) {
                    if (key.equals(account.getYID())) {
                        cacheMap.put(entry.getKey(), value);
                        return;
                    }
                    if (key.equals(account.getUserName())) {
                        cacheMap.put(entry.getKey(), value);
                        return;
                    }
                }
            }
            cacheMap.put(key, value);
        }
    }

    /**
     * Unlike get, this does not stop at the first match. It removes the direct key, then every
     * entry whose account matches by YID or user name.
     */
    void remove(String key) {
        if (key == null) {
            return;
        }

        if (cacheMap.get(key) != null) {
            cacheMap.remove(key);
        }

        for (Map.Entry<String, IAccount> entry : cacheMap.entrySet()) {
            IAccount account = entry.getValue();
            if (account == null) {
                cacheMap.remove(entry.getKey());
                continue;
            }
            if (key.equals(account.getYID())) {
                cacheMap.remove(entry.getKey());
                continue;
            }
            if (key.equals(account.getUserName())) {
                cacheMap.remove(entry.getKey());
            }
        }
    }

    void clear() {
        cacheMap.clear();
    }
}
