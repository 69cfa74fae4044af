package com.ralletix.core;

/**
 * Where a part lies relative to a range of text, and so where dragged or copied parts go
 * relative to a target part: before it, into it, or after it.
 */
public enum RelativeLocation {
    OVERLAP("into"),
    AFTER("after"),
    BEFORE("before");

    private final String dragWord;

    RelativeLocation(final String dragWord) {
        this.dragWord = dragWord;
    }

    /**
     * @return the word that names this location in a drag and drop message, such as "after"
     */
    public String getDragWord() {
        return dragWord;
    }

    /**
     * @return the location with the same meaning as the given relation
     */
    static RelativeLocation of(final RelativePosition relation) {
        // BEFORE and AFTER keep their meaning; every other value, OVERLAP included, gives OVERLAP,
        // meaning into the target. A null relation throws NullPointerException here.
        switch (relation) {
        case BEFORE:
            return BEFORE;
        case AFTER:
            return AFTER;
        default:
            return OVERLAP;
        }
    }
}
