/*
 * Converts long values to int by checking or clamping, copies number collections into int arrays,
 * and exposes int arrays as fixed-size List<Integer> views. asList and the list's subList wrap the
 * caller's array by storing its reference and an offset window [start, end), so no elements are
 * copied. Writes through set reach that array and every other view over it. toArray recognises
 * these views and copies only their window.
 */
package collect.ints;

import primitives.PrimitiveUtils;

import config.AdConfigLoader;

import text.Strings;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class Ints extends PrimitiveUtils {
    /**
     * Casts, then widens back and compares; e.g. 2147483648L casts to -2147483648, which differs
     * from the input, so checkArgument rejects it with "Out of range".
     */
    public static int checkedCast(long value) {
        int result = (int) value;
        AdConfigLoader.checkArgument(((long) result) == value, "Out of range: %s", value);
        return result;
    }

    /**
     * Out-of-range inputs pin to the nearest bound; e.g. 3000000000L returns Integer.MAX_VALUE
     * instead of wrapping.
     */
    public static int saturatedCast(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    // Clamps value into [min, 1073741823]; min must not exceed that upper bound.
    public static int clamp(int value, int min) {
        if (!(min <= 1073741823)) {
            throw new IllegalArgumentException(Strings.format(
                    "min (%s) must be less than or equal to max (%s)", min, 1073741823));
        }
        // Lower bound first, then upper; e.g. value 5, min 10 gives max(5,10)=10, then
        // min(10,1073741823)=10.
        return Math.min(Math.max(value, min), 1073741823);
    }

    public static int[] toArray(Collection<? extends Number> collection) {
        // A view copies only its [start, end) window, so the result does not share the backing
        // array.
        if (collection instanceof IntArrayList) {
            IntArrayList list = (IntArrayList) collection;
            return Arrays.copyOfRange(list.array, list.start, list.end);
        }
        // Other collections are snapshotted first; a null element throws NullPointerException on
        // intValue, and non-int numbers truncate or wrap as intValue defines.
        Object[] boxedArray = collection.toArray();
        int len = boxedArray.length;
        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            array[i] = ((Number) boxedArray[i]).intValue();
        }
        return array;
    }

    public static List<Integer> asList(int... backingArray) {
        // Empty input returns the shared immutable empty list rather than a view.
        if (backingArray.length == 0) {
            return Collections.emptyList();
        }
        return new IntArrayList(backingArray, 0, backingArray.length);
    }

    /**
     * Offset view over array[start, end); AbstractList's add and remove are not overridden, so the
     * size cannot change.
     */
    public static final class IntArrayList extends AbstractList<Integer> implements RandomAccess, Serializable {
        public final int[] array;
        public final int start;
        public final int end;
        private static final long serialVersionUID = 0;

        public IntArrayList(int[] array, int start, int end) {
            this.array = array;
            this.start = start;
            this.end = end;
        }

        @Override
        public int size() {
            return end - start;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        public Integer get(int index) {
            AdConfigLoader.checkElementIndex(index, size());
            // Index is relative to start; e.g. start 2, index 1 reads array[3].
            return array[start + index];
        }

        public boolean contains(Object target) {
            if (target instanceof Integer) {
                int value = (Integer) target;
                for (int i = start; i < end; i++) {
                    if (array[i] == value) {
                        return true;
                    }
                }
            }
            return false;
        }

        public int indexOf(Object target) {
            if (target instanceof Integer) {
                int value = (Integer) target;
                for (int i = start; i < end; i++) {
                    if (array[i] == value) {
                        // Converts the absolute position back to a view index.
                        return i - start;
                    }
                }
            }
            return -1;
        }

        public int lastIndexOf(Object target) {
            if (target instanceof Integer) {
                int value = (Integer) target;
                // Scans backwards so the highest matching index is found first.
                for (int i = end - 1; i >= start; i--) {
                    if (array[i] == value) {
                        return i - start;
                    }
                }
            }
            return -1;
        }

        public Integer set(int index, Integer element) {
            AdConfigLoader.checkElementIndex(index, size());
            int oldValue = array[start + index];
            // Writes into the shared array, so the caller's array and overlapping views see the
            // change.
            array[start + index] = (Integer)element;
            return oldValue;
        }

        public List<Integer> subList(int fromIndex, int toIndex) {
            AdConfigLoader.checkPositionIndexes(fromIndex, toIndex, size());
            if (fromIndex == toIndex) {
                return Collections.emptyList();
            }
            // Shares the same array with shifted bounds; e.g. start 2, subList(1,3) covers
            // array[3..5).
            return new IntArrayList(array, start + fromIndex, start + toIndex);
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof IntArrayList)) {
                // Other lists use AbstractList's element-by-element comparison.
                return super.equals(object);
            }
            IntArrayList that = (IntArrayList)object;
            int size = size();
            if (that.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (array[start + i] != that.array[that.start + i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            for (int i = start; i < end; i++) {
                // Same formula as List.hashCode with Integer hash equal to the value, so it
                // matches other lists of equal elements; e.g. [1,2] gives 31*(31*1+1)+2 = 994.
                result = 31 * result + array[i];
            }
            return result;
        }

        @Override
        public String toString() {
            // Initial capacity assumes about five characters per element.
            StringBuilder builder = new StringBuilder(size() * 5);
            builder.append('[').append(array[start]);
            for (int i = start + 1; i < end; i++) {
                builder.append(", ").append(array[i]);
            }
            return builder.append(']').toString();
        }
    }
}
