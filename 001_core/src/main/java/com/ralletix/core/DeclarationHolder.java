package com.ralletix.core;

/**
 * A part of a configuration that declares or refers to a configured name, and so holds the
 * declaration path of that name. Loading the declarations of a configuration walks its holders.
 */
public interface DeclarationHolder {

    /**
     * Returns the declaration path the part holds, or null when it has none yet.
     */
    DeclarationPath getDeclarationPath();
}
