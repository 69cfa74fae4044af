package com.ralletix.core;

/**
 * Helpers for arrays.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Returns a new array with the inserted texts placed at the index of the given array.
     */
    public static String[] insert(String[] array, int index, String[] inserted) {
        // The index must lie in 0..array.length; inserting {"x"} at 1 into {"a", "b"} gives {"a",
        // "x", "b"}.
        final String[] result = new String[array.length + inserted.length];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(inserted, 0, result, index, inserted.length);
        System.arraycopy(array, index, result, index + inserted.length, array.length - index);
        return result;
    }
}
