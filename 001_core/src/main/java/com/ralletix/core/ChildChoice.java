package com.ralletix.core;

/**
 * Chooses which of the children of a schema node a filter keeps.
 */
public interface ChildChoice {

    /**
     * Creates the entry the filtering starts from, at the top of the schema.
     */
    ChildEntry createDeclaration(ProgressContext progress);

    /**
     * Returns the entry as it stands below the schema section of the given name, or below the
     * node itself when the name is null.
     */
    ChildEntry apply(ChildEntry entry, String sectionName, ProgressContext progress);
}
