package com.ralletix.core;

/**
 * Compares two configuration trees and reports the differences to a {@link DiffListener}.
 *
 * @param <T>
 *            the type of the compared trees
 */
public interface TreeDiffer<T> extends PartIterator<T> {

    /**
     * Compares two trees.
     *
     * @param oldObject
     *            the original tree, or null
     * @param newObject
     *            the new tree, or null
     * @return whether the trees differ
     */
    boolean compare(Object oldObject, Object newObject);

    /**
     * Tells whether the comments attached to two statements differ. A statement's comment is what
     * stands before its own text (its header, such as the annotation heading it); the two are
     * compared by their text with surrounding white space removed, so a comment on one side only
     * is a difference and a change of indentation is not.
     *
     * @param oldPart
     *            the statement of the original tree
     * @param newPart
     *            the statement of the new tree
     * @return true when the comments differ
     */
    default boolean commentsDiffer(ConfigurationPart oldPart, ConfigurationPart newPart) {
        // Missing parts, missing headers and null labels all count as an empty comment, so they
        // compare equal to one another and to a blank header.
        return !commentText(oldPart).equals(commentText(newPart));
    }

    private static String commentText(ConfigurationPart part) {
        final Object header = part == null ? null : part.getHeader();
        if (header == null) {
            return "";
        }
        // A ContentItem header is compared by its label; any other header is compared by its
        // toString text.
        final String text = header instanceof ContentItem ? ((ContentItem) header).getLabel() : header.toString();
        return text == null ? "" : text.trim();
    }
}
