package app.support;

/**
 * Supplies the int array built for three entries.
 */

public final class ArrayFactory {

    /**
     * Each call makes a new array, so callers do not share one.
     */
    public static int[] allocateIntBuffer() {
        return new int[3];
    }
}
