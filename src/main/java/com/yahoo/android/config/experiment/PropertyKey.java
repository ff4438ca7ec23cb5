/*
 * Immutable domain and key pair that identifies a property, with equality, hashing and text form
 * all built from both parts.
 */
package com.yahoo.android.config.experiment;

import android.text.TextUtils;

/**
 * Represents the identity of a property {@code <domain>:<key>}.
 */
public class PropertyKey  {

    private final String domain;
    private final String key;

    /**
     * Splits at the first colon: "ui:color" gives domain "ui" and key "color", and "a:b:c" gives
     * domain "a" and key "b:c". Null or empty input throws IllegalArgumentException.
     */
    public static final PropertyKey parse(final String property) {
        if (TextUtils.isEmpty(property)) {
            throw new IllegalArgumentException("Invalid property: " + property);
        }

        final int colon = property.indexOf(':');

        final String domain = colon > 0 ? property.substring(0, colon) : null;
        final String key = colon >= 0 ?
                property.substring(colon + 1) : property;

        return new PropertyKey(domain, key);
    }

    /**
     * Both parts must be non-null, which lets equals, hashCode and toString use them without null
     * checks.
     */
    public PropertyKey(final String domain, final String key) {
        if (domain == null || key == null) {
            throw new NullPointerException("Domain or key is null");
        }

        this.domain = domain;
        this.key = key;
    }

    public String getDomain() {
        return domain;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof PropertyKey) {
            final PropertyKey progk = (PropertyKey) o;
            return progk.domain.equals(this.domain) && progk.key.equals(this.key);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return domain.hashCode() + key.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder(domain.length() + key.length() + 1)
                .append(domain).append(':').append(key);

        return stringBuilder.toString(); // does a copy
    }
}
