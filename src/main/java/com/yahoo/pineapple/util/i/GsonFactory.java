package com.yahoo.pineapple.util.i;

import com.google.c.f_2;
import com.google.c.g;

public final class GsonFactory {

    /**
     * Each call builds a new instance with SanitizingStringAdapter set for String.class.
     */
    public static f_2 create() {
        return new g()
                .a(String.class, SanitizingStringAdapter.getInstance())
                .a();
    }
}
