package com.ralletix.core;

/**
 * A section of the configuration tree, which holds statements that can be looked up by label.
 */
public interface Section {

    /**
     * Finds the statement directly in this section that has the given label.
     *
     * @param label
     *            the label of the statement
     * @return the statement
     * @throws PartNotFoundException
     *             if the section holds no such statement
     */
    Part findStatement(String label);
}
