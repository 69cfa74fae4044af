package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places of a configuration whose declarations must be recorded again after its text was
 * replaced: an insert resets the tracker and adds the start of the text put in.
 */
public class DeclarationTracker {

    private final List<Position> positions = new ArrayList<Position>();

    /**
     * Adds a place whose declarations must be recorded again.
     */
    public void addPosition(final Position position) {
        if (position != null && !positions.contains(position)) {
            positions.add(position);
        }
    }

    /**
     * Forgets every place added.
     */
    public void reset() {
        positions.clear();
    }

    /**
     * Returns the places added since the last reset, in the order added.
     */
    public List<Position> getPositions() {
        return Collections.unmodifiableList(positions);
    }
}
