package com.yahoo.pineapple.util.i;

import com.google.c.l;
import com.google.c.n;
import com.google.c.q;
import com.google.c.r;
import com.google.c.s;

import java.lang.reflect.Type;

final class SanitizingStringAdapter implements s<String> {

    /**
     * The adapter keeps no state, so one shared instance serves every factory.
     */
    private final static SanitizingStringAdapter INSTANCE
            = new SanitizingStringAdapter();

    public static s getInstance() {
        return INSTANCE;
    }

    private SanitizingStringAdapter() {
    }

    /**
     * Replaces every character outside the range \0-\uffff with '*'.
     */
    @Override
    public l a(final String src, final Type typeOfSrc,
                             final r context) {
        // Java regex matches by code point, so each supplementary character, such as U+1F600,
        // becomes one '*' and not two. A null source maps to n.a.
        return src == null
                ? n.a
                : new q(src.replaceAll("[^\0-\uffff]", "*"));
    }
}
