package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the places of a configuration text that an edit has changed: whole ranges, and the
 * start markers of parts that were validated again. The parts that are checked after the edit
 * read them to limit their work to what changed.
 */
public class ChangeDetector {

    private final List<TextRange> ranges = new ArrayList<TextRange>();

    private final List<Position> markers = new ArrayList<Position>();

    /**
     * Records a changed range of text.
     *
     * @param range
     *            the range; null is ignored
     */
    public void addRange(TextRange range) {
        if (range != null) {
            ranges.add(range);
        }
    }

    /**
     * Records the start of a part that changed.
     *
     * @param marker
     *            the position; null is ignored
     */
    public void addMarker(Position marker) {
        if (marker != null) {
            markers.add(marker);
        }
    }

    /**
     * @return the changed ranges, in the order they were recorded
     */
    public List<TextRange> getRanges() {
        return Collections.unmodifiableList(ranges);
    }

    /**
     * @return the recorded part starts, in the order they were recorded
     */
    public List<Position> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
