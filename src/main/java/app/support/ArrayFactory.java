package app.support;

import util.IntArrays;

/**
 * Supplies the int array built for three entries.
 */

public final class ArrayFactory {

    /**
     * Each call goes back to IntArrays.create, so callers do not share one array.
     */
    public static int[] allocateIntBuffer() {
        return IntArrays.create(3);
    }
}
