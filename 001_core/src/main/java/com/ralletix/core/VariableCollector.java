package com.ralletix.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Visits the parts related to a statement and makes a {@link Variable} of each parameter: the
 * placeholder is the part's name put into a format (such as <code>${%s}</code>) and the value is
 * its label. The first part of a name wins, so the nearest part gives the value.
 */
public class VariableCollector implements PartVisitor<ConfigurationPart> {

    private final List<Variable<Part>> variables;

    private final String format;

    private final Set<String> placeholders = new HashSet<String>();

    /**
     * @param variables
     *            receives the variables
     * @param format
     *            the format that turns a part's name into its placeholder
     */
    public VariableCollector(List<Variable<Part>> variables, String format) {
        this.variables = variables;
        this.format = format;
        // Placeholders already in the list count as taken, so a visited part never replaces a
        // variable the caller supplied.
        for (Variable<Part> variable : variables) {
            placeholders.add(variable.getPlaceholder());
        }
    }

    @Override
    public void visit(ConfigurationPart part) {
        if (!part.isParameter()) {
            return;
        }
        final String name = part.getName();
        // A part without a name would give a bare placeholder such as ${}, so it is skipped.
        if (name == null || name.isEmpty()) {
            return;
        }
        final String placeholder = String.format(format, name);
        // Set.add is false for a placeholder seen before, so the first part visited with a name
        // keeps it and later ones are dropped.
        if (placeholders.add(placeholder)) {
            variables.add(new Variable<Part>(placeholder, part.getLabel(), part));
        }
    }
}
