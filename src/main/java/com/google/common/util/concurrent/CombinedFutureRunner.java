/*
 * Runnable that, when executed, hands the collection captured at construction to q on the combined
 * future captured with it; the runner keeps no other state.
 */
package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableCollection;

public final class CombinedFutureRunner implements Runnable {

    public final CombinedFuture future;

    public final ImmutableCollection collection;

    public CombinedFutureRunner(CombinedFuture future, ImmutableCollection collection) {
        this.future = future;
        this.collection = collection;
    }

    @Override
    public final void run() {
        LazyLogger lazyLogger = AggregateFuture.s;
        future.q(collection);
    }
}
