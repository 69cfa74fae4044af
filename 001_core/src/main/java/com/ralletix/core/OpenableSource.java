package com.ralletix.core;

/**
 * A source of a document that can be opened in an editor.
 */
public interface OpenableSource {

    /**
     * The kind of source, as the user is shown it; by default the name of its class.
     */
    default String getKind() {
        // The simple class name is used, so renaming a class changes what users see unless getKind
        // is overridden.
        return getClass().getSimpleName();
    }

    /**
     * A short name of the source, for titles; by default its kind.
     */
    default String getShortName() {
        return getKind();
    }

    /**
     * Whether the source's text can be searched; a source is not unless it says so.
     */
    default boolean isSearchable() {
        return false;
    }
}
