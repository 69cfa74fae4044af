package com.ralletix.core;

import java.util.Comparator;

/**
 * Orders positions as they occur in the text: by line, then by column.
 */
public class PositionComparator implements Comparator<Position> {

    @Override
    public int compare(final Position first, final Position second) {
        return Ranges.comparePositions(first, second);
    }
}
