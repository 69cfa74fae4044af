package com.ralletix.core;

/**
 * The file that declares a set of configured names: the declaration paths of one configuration
 * hang below the root path of its file, so that the same name declared in two files gives two
 * paths.
 */
public final class DeclarationFile {

    private final String name;

    /**
     * Creates the declaration file of the given name, usually the resource file name of the
     * configuration.
     */
    public DeclarationFile(final String name) {
        if (name == null) {
            // Null is refused because equals, hashCode and toString all use the name.
            throw new IllegalArgumentException("A declaration file needs a name");
        }
        this.name = name;
    }

    /**
     * Returns the name of the file.
     */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(final Object other) {
        // Equal by name alone, so any two instances with the same name stand for the same file.
        return other instanceof DeclarationFile && name.equals(((DeclarationFile) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
