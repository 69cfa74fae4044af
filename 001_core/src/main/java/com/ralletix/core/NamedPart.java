package com.ralletix.core;

/**
 * A part of a configuration known by its name, as a lookup of parts by name returns them.
 */
public interface NamedPart {

    /**
     * @return the name of the part
     */
    String getLabel();
}
