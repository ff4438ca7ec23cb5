/*
 * Turns the subject's Optional contact list into a plain list for observeContacts. A present value
 * passes through unchanged, while absent (missing permission or a failed fetch) becomes an empty
 * immutable list.
 */
package com.yahoo.pineapple.util.contacts;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Function;

final class OptionalValueUnwrapper implements Function {

    private static final OptionalValueUnwrapper INSTANCE = new OptionalValueUnwrapper();

    public static Function getInstance() {
        return INSTANCE;
    }

    private OptionalValueUnwrapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        Optional ol = (Optional) o;
        return ol.or(ImmutableList.of());
    }
}
