package com.ralletix.core;

/**
 * Helpers for the file names of a device, which use {@code /} between folders.
 */
public final class FileNames {

    private FileNames() {
    }

    /**
     * Returns the folder part of the file name (without the last {@code /}), or an empty text
     * when the name has no folder.
     */
    public static String directoryOf(String fileName) {
        // A null name counts as one with no folder, so callers always get a text back and never
        // null.
        if (fileName == null) {
            return "";
        }
        final int slash = fileName.lastIndexOf('/');
        // For "a/b/c.txt" this gives "a/b". For "/c.txt" it gives an empty text, which isSpecified
        // treats the same as no folder.
        return slash < 0 ? "" : fileName.substring(0, slash);
    }

    /**
     * Returns true when a folder is given.
     */
    public static boolean isSpecified(String directoryName) {
        return directoryName != null && !directoryName.trim().isEmpty();
    }
}
