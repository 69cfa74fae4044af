package com.ralletix.core;

/**
 * Listens to the changes of a configuration tree: parts added, changed and removed, and sections
 * that changed.
 */
public interface ConfigurationListener {

    /**
     * A part was added to the tree.
     */
    void partAdded(Part part);

    /**
     * A part of the tree changed.
     */
    void partChanged(Part part);

    /**
     * A part was removed from where it stood.
     */
    void partRemoved(Part part, Location location);

    /**
     * A section of the tree changed.
     */
    void sectionChanged(Section section);
}
