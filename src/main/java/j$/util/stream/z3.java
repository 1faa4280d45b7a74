/*
 * Holds a supplier, accumulator and combiner as plain Objects with a kind code; D0 casts them to
 * the functional types that kind needs and builds a new object from them.
 */
package j$.util.stream;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.ObjDoubleConsumer;
import java.util.function.ObjIntConsumer;
import java.util.function.ObjLongConsumer;
import java.util.function.Supplier;

public final class z3 extends u3 {
    public final Object k;
    public final Object j;
    // Selects which reducing sink D0 creates.
    public final int h;
    public final Object i;

    /**
     * Kind 2 passes the supplier uncast as a seed value, and any kind outside 0 to 3 falls to the
     * ObjIntConsumer case.
     */
    @Override
    public final p4 D0() {
        switch (this.h) {
            case 0:
                return new w3((Supplier) this.i, (ObjLongConsumer) this.k, (n_2) this.j);
            case 1:
                return new c4((Supplier) this.i, (ObjDoubleConsumer) this.k, (n_2) this.j);
            case 2:
                return new e4(this.i, (BiFunction) this.k, (BinaryOperator) this.j);
            case 3:
                return new i4((Supplier) this.i, (BiConsumer) this.k, (BiConsumer) this.j);
            default:
                return new m4((Supplier) this.i, (ObjIntConsumer) this.k, (n_2) this.j);
        }
    }

    /**
     * Arguments come as combiner, accumulator, supplier and go into j, k, i, while D0 hands them
     * on in the order i, k, j.
     */
    public z3(z6 shape, Object combiner, Object accumulator, Object supplier, int kind) {
        super();
        this.h = kind;
        this.j = combiner;
        this.k = accumulator;
        this.i = supplier;
    }
}
