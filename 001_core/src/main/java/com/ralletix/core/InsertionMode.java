package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How parts copied from another tree are inserted and validated against the schema: it records
 * the places of the configuration text that the insert and the checks after it touched (whole
 * ranges, and the starts of parts changed or checked), and it may name the file that declares the
 * configuration's names, so that inserted parts resolve their declaration paths there.
 */
public class InsertionMode {

    private final List<TextRange> ranges = new ArrayList<TextRange>();

    /**
     * Markers, registered starts and positions all go into this one list, so getMarkers and
     * getPositions return the same entries.
     */
    private final List<Position> positions = new ArrayList<Position>();

    private final DeclarationFile declarationFile;

    /**
     * Creates a mode that keeps no declarations.
     */
    public InsertionMode() {
        this(null);
    }

    /**
     * Creates a mode for a configuration whose names are declared in the given file.
     *
     * @param declarationFile {@code null} when the configuration keeps no declarations
     */
    public InsertionMode(final DeclarationFile declarationFile) {
        this.declarationFile = declarationFile;
    }

    /**
     * Records a changed range of text.
     *
     * @param range
     *            the range; null is ignored
     */
    public void addRange(final TextRange range) {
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
    public void addMarker(final Position marker) {
        if (marker != null) {
            // Duplicates are kept here; only addPosition skips a position already in the list,
            // compared by equals.
            positions.add(marker);
        }
    }

    /**
     * Records the start of a node checked against the schema.
     */
    public void register(final Position position) {
        addMarker(position);
    }

    /**
     * Adds a place whose declarations must be recorded again; a place already added is not
     * added twice.
     */
    public void addPosition(final Position position) {
        // contains scans the whole list, so each add costs time in proportion to the places
        // already recorded.
        if (position != null && !positions.contains(position)) {
            positions.add(position);
        }
    }

    /**
     * Forgets every range and place recorded.
     */
    public void reset() {
        // Both lists are cleared together; the declaration file is kept.
        ranges.clear();
        positions.clear();
    }

    /**
     * @return the changed ranges, in the order they were recorded
     */
    public List<TextRange> getRanges() {
        // A read-only view: it follows later additions and resets, and callers cannot change the
        // list through it.
        return Collections.unmodifiableList(ranges);
    }

    /**
     * @return the recorded part starts, in the order they were recorded
     */
    public List<Position> getMarkers() {
        return Collections.unmodifiableList(positions);
    }

    /**
     * Returns the places recorded since the last reset, in the order recorded.
     */
    public List<Position> getPositions() {
        return getMarkers();
    }

    /**
     * Makes sure the stored declaration paths are known before the part is walked, so that the
     * references of the parts inserted resolve to the stored paths rather than to new ones; a
     * mode that keeps no declarations has none to resolve.
     */
    public void prepare(final ConfigurationPart part) {
        if (declarationFile != null) {
            // Only whether a file is named matters here; the file itself is not passed on.
            DeclarationRegistry.ensureLoaded(null);
        }
        // Logged in both cases, so the part must not be null even when no declarations are loaded.
        CoreLog.logger.debug("Declarations ready for {}", part.getDebugName());
    }

    /**
     * Returns the file that declares the configuration's names, or null.
     */
    public DeclarationFile getDeclarationFile() {
        return declarationFile;
    }
}
