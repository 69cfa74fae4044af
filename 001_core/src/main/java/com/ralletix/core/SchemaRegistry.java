package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects, during one check of a configuration against its schema, where the nodes checked
 * start, so that the places checked can be told apart from those left out.
 */
public class SchemaRegistry {

    private final List<Position> positions = new ArrayList<Position>();

    /**
     * Records the start of a node checked against the schema.
     */
    public void register(final Position position) {
        if (position != null) {
            positions.add(position);
        }
    }

    /**
     * Returns the starts recorded, in the order the nodes were checked.
     */
    public List<Position> getPositions() {
        return Collections.unmodifiableList(positions);
    }
}
