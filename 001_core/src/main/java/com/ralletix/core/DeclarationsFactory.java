package com.ralletix.core;

/**
 * The declaration scope a configuration keeps for the changes made to it; it commits and closes
 * as a {@link DeclarationScope} does.
 */
public class DeclarationsFactory extends DeclarationScope {

    /**
     * Creates the scope of a configuration.
     *
     * @param taskContext {@code null} allowed
     */
    public DeclarationsFactory(final TaskContext taskContext) {
        // Adds nothing to the scope; commit and close behave as in DeclarationScope.
        super(taskContext);
    }
}
