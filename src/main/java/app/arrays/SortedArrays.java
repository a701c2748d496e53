/*
 * Binary search over the first arraySize elements of an ascending int or long array, returning the
 * index of a matching element or the bitwise complement of the insertion point when the value is
 * absent.
 */
package app.arrays;

public abstract class SortedArrays {
    public static final int[] EMPTY_INTS = {};
    public static final Object[] EMPTY_OBJECTS = {};

    public static final int binarySearchInt(int arraySize, int value, int[] array) {
        int lo = 0;
        int hi = arraySize - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // A miss always returns a negative value: searching 5 in [1, 3, 7] ends with lo = 2 and
        // returns ~2 = -3, and the caller gets the insertion index back with ~result.
        return ~lo;
    }

    public static final int binarySearchLong(long[] array, int arraySize, long value) {
        int lo = 0;
        int hi = arraySize - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // lo is the insertion index
        return ~lo;
    }
}
