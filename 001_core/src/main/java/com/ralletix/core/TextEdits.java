package com.ralletix.core;

/**
 * Helpers for {@link Edit}s.
 */
public final class TextEdits {

    private TextEdits() {
    }

    /**
     * Counts the replacements an edit is made of: 1 for a replacement, the sum over its edits for
     * a group, and 0 for no edit.
     *
     * @param edit
     *            the edit, or null
     * @return the number of replacements
     */
    public static int size(Edit edit) {
        if (edit == null) {
            return 0;
        }
        if (!edit.isGroup()) {
            return 1;
        }
        int size = 0;
        for (Edit child : edit.getChildren()) {
            size += size(child);
        }
        return size;
    }
}
