package com.ralletix.core;

/**
 * Binds a configuration to the file that declares its names, so that parts checked against the
 * schema or copied into the configuration resolve their declaration paths in that file.
 */
public class SchemaBinding {

    private final DeclarationFile declarationFile;

    /**
     * Creates the binding of a configuration whose names are declared in the given file.
     *
     * @param declarationFile {@code null} when the configuration keeps no declarations
     */
    public SchemaBinding(final DeclarationFile declarationFile) {
        this.declarationFile = declarationFile;
    }

    /**
     * Returns the file that declares the configuration's names, or null.
     */
    public DeclarationFile getDeclarationFile() {
        return declarationFile;
    }
}
