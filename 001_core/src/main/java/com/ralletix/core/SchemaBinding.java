package com.ralletix.core;

/**
 * Binds a configuration to the file that declares its names, so that parts checked against the
 * schema or copied into the configuration resolve their declaration paths in that file.
 */
public class SchemaBinding extends InsertionMode {

    /**
     * Creates the binding of a configuration whose names are declared in the given file.
     *
     * @param declarationFile {@code null} when the configuration keeps no declarations
     */
    public SchemaBinding(final DeclarationFile declarationFile) {
        // A null file, for a configuration that keeps no declarations, is passed to InsertionMode
        // as it is.
        super(declarationFile);
    }
}
