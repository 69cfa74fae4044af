package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A change of a text: either one replacement (the text from an offset for a length is replaced by
 * new text) or a group of edits made together. The edits of a group do not overlap and are kept
 * in the order of their offsets, so that they can be applied from the last to the first without
 * shifting one another.
 */
public class Edit {

    private final int offset;

    private final int length;

    private final String text;

    private final List<Edit> children;

    /**
     * Creates a replacement.
     *
     * @param offset
     *            where the replaced text starts
     * @param length
     *            the length of the replaced text; 0 for an insertion
     * @param text
     *            the new text; empty for a deletion
     */
    public Edit(int offset, int length, String text) {
        // Only negative values are rejected; the range is not checked against any text here.
        if (offset < 0 || length < 0) {
            throw new IllegalArgumentException(String.format("Bad edit range %d+%d", offset, length));
        }
        this.offset = offset;
        this.length = length;
        // A null text becomes empty, so a replacement never has null text and isGroup stays false
        // for it.
        this.text = text == null ? "" : text;
        this.children = Collections.emptyList();
    }

    /**
     * Creates a group of edits made together.
     *
     * @param edits
     *            the edits; they must not overlap
     */
    public Edit(List<? extends Edit> edits) {
        // The list is copied before sorting, so the caller's list keeps its order.
        final List<Edit> sorted = new ArrayList<Edit>(edits);
        sorted.sort((a, b) -> Integer.compare(a.getOffset(), b.getOffset()));
        for (int i = 1; i < sorted.size(); i++) {
            final Edit previous = sorted.get(i - 1);
            // Touching edits are allowed: one ending at 10 and one starting at 10 pass, but one
            // starting at 9 overlaps.
            if (previous.getOffset() + previous.getLength() > sorted.get(i).getOffset()) {
                throw new IllegalArgumentException(String.format("Overlapping edits %s and %s", previous,
                        sorted.get(i)));
            }
        }
        this.children = Collections.unmodifiableList(sorted);
        // An empty group spans nothing at offset 0.
        if (sorted.isEmpty()) {
            this.offset = 0;
            this.length = 0;
        } else {
            final Edit last = sorted.get(sorted.size() - 1);
            this.offset = sorted.get(0).getOffset();
            // The span runs from the first start to the last end: edits 5+2 and 20+3 give offset
            // 5, length 18.
            this.length = last.getOffset() + last.getLength() - this.offset;
        }
        // A null text marks a group; isGroup reads it.
        this.text = null;
    }

    /**
     * @return where the changed text starts; for a group, where its first edit starts
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the length of the replaced text; for a group, the length of the text its edits span
     */
    public int getLength() {
        return length;
    }

    /**
     * @return the new text of a replacement, or null for a group
     */
    public String getText() {
        return text;
    }

    /**
     * @return whether this is a group of edits
     */
    public boolean isGroup() {
        return text == null;
    }

    /**
     * @return the edits of a group in the order of their offsets; empty for a replacement
     */
    public List<Edit> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        if (isGroup()) {
            return children.toString();
        }
        return String.format("[%d+%d -> \"%s\"]", offset, length, text);
    }
}
