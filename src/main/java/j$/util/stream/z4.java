/*
 * Stream over a spliterator that rejects O0 and P0 with UnsupportedOperationException, runs
 * forEach and forEachOrdered straight off R0() when h.r is false, and otherwise defers to c5.
 */
package j$.util.stream;

import j$.util.Spliterator;

import java.util.function.Consumer;

public final class z4 extends c5 {
    @Override
    public final boolean O0() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final k5 P0(int i, k5 k) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void forEach(Consumer consumer) {
        if (!h.r) {
            R0().forEachRemaining(consumer);
        } else {
            super.forEach(consumer);
        }
    }

    @Override
    public final void forEachOrdered(Consumer consumer) {
        if (!h.r) {
            R0().forEachRemaining(consumer);
        } else {
            super.forEachOrdered(consumer);
        }
    }

    public z4(Spliterator spliterator, int i, boolean z) {
        super(spliterator, i, z);
    }

    /**
     * When y6.ORDERED.n(m) is false this same stream is returned; otherwise a new y4 wrapping it
     * with y6.r is returned.
     */
    @Override
    public final BaseStream unordered() {
        if (!y6.ORDERED.n(this.m)) {
            return this;
        }
        return new y4(this, y6.r);
    }
}
