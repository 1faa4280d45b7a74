/*
 * A Function whose behaviour is chosen by kind: kinds 0 and 1 test a list of classes for String or
 * Throwable, and any other kind turns a Constructor into its parameter-type list.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

public final class TypeCheckFunction implements Function {

    public final int kind;

    public TypeCheckFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object list) {

        if (kind == 0) {
            Ordering ordering = FuturesGetChecked.a;
            // The result is a boxed Boolean, not the list.
            return ((List<Class<?>>) list).contains(String.class);
        }

        if (kind == 1) {
            Ordering ordering = FuturesGetChecked.a;
            return ((List<Class<?>>) list).contains(Throwable.class);
        }

        // Any other kind maps a constructor to its parameter types.
        Ordering ordering = FuturesGetChecked.a;
        // For example, a constructor taking (String, Throwable) yields [String.class,
        // Throwable.class], for which kinds 0 and 1 both return true.
        return Arrays.asList(((Constructor) list).getParameterTypes());
    }
}
