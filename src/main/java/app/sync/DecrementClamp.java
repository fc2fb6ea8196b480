/*
 * Lowers a count by one but never below zero. Every mode gives the same result.
 */
package app.sync;

import java.util.function.IntUnaryOperator;

public final class DecrementClamp implements IntUnaryOperator {
    public final int mode;

    public DecrementClamp(int mode) {
        this.mode = mode;
    }

    @Override
    public final int applyAsInt(int count) {
        switch (mode) {
            case 0:
                // Example: 3 gives 2, 0 gives 0, and -5 gives 0.
                return Math.max(0, count - 1);
            case 1:
                return Math.max(0, count - 1);
            default:
                return Math.max(0, count - 1);
        }
    }
}
