/*
 * Hands each applied value to m on the reference's h field, then returns it unchanged, so a
 * transform chain still sees the same value.
 */
package com.google.common.cache;

import com.google.common.base.Function;

public final class LoadingValueSetter implements Function {
    public final LocalCache.LoadingValueReference reference;

    public LoadingValueSetter(LocalCache.LoadingValueReference reference) {
        this.reference = reference;
    }

    @Override
    public final Object apply(Object value) {
        reference.h.m(value);
        return value;
    }
}
