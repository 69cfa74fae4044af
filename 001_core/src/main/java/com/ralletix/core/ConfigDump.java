package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statements the router offered for each entry of a configuration, kept in the order the
 * entries were sent.
 */
public class ConfigDump {

    /**
     * Paths keep the order they first came in. Entries with the same path share one list.
     */
    private final Map<String, List<Completion>> statements = new LinkedHashMap<String, List<Completion>>();

    /**
     * Adds a statement the router reported for an entry.
     */
    public void add(final ConfigEntry entry, final Completion statement) {
        // The list for a path is created on its first statement.
        statements.computeIfAbsent(entry.getPath(), path -> new ArrayList<Completion>()).add(statement);
    }

    /**
     * Returns the statements reported for the entry with the given path, in the order they came.
     */
    public List<Completion> getStatements(final String path) {
        final List<Completion> found = statements.get(path);
        // An unknown path gives an empty list. Both results are read-only.
        return found != null ? Collections.unmodifiableList(found) : Collections.<Completion>emptyList();
    }
}
