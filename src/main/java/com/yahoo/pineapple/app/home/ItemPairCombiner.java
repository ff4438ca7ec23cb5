/*
 * Shared combiner that yields true only when the Event.Enabled value is true and the second
 * Boolean is false.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.BiFunction;

final class ItemPairCombiner implements BiFunction {

    private static final ItemPairCombiner INSTANCE = new ItemPairCombiner();

    private ItemPairCombiner() { }

    public static BiFunction get() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object enabled, Object subtractive) throws Exception {
        // Example: (true, false) gives true, and (true, true) or (false, false) give false. A null
        // second value throws on unboxing.
        return ((Event.Enabled) enabled).value && !(Boolean) subtractive;
    }

}
