/*
 * Hand-built java.lang.reflect.ParameterizedType with no owner type. For example, of(List.class,
 * String.class) describes List<String>.
 */
package com.yahoo.pineapple.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    private final Type rawType;
    private final Type[] typeArguments;

    private ParameterizedTypeImpl(final Type rawType, final Type... typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    public static ParameterizedTypeImpl of(final Type rawType, final Type... typeArguments) {
        return new ParameterizedTypeImpl(rawType, typeArguments);
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns the stored varargs array itself, so any change a caller makes to it alters this
        // instance.
        return typeArguments;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }
}
