/*
 * A stateless shared four-way combiner that returns true only when value1's Enabled flag and
 * value2 are true and value3 and value4 are false.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

final class HomeCombinerFunction implements io.reactivex.functions.Function4 {
    private static final HomeCombinerFunction INSTANCE = new HomeCombinerFunction();
    private HomeCombinerFunction() {}
    public static io.reactivex.functions.Function4 getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object value1, Object value2, Object value3, Object value4)
            throws Exception {
        // For example, (Enabled true, true, false, false) gives true, and making value3 or value4
        // true gives false; value4 is unboxed first, so a null there throws before the rest is
        // checked.
        return !(Boolean) value4 && ((Event.Enabled) value1).value && (Boolean) value2 && !(Boolean) value3;
    }
}
