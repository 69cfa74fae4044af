package com.ralletix.core;

import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * A token that opens or closes a part of the configuration text, such as a bracket of a list:
 * its label, where it stands in the text, and the part it belongs to. It has no sub-parts.
 */
@MappedSuperclass
public class Delimiter extends Part implements Span, DocumentPiece, ConfigurationElement {

    /**
     * Labels longer than 1024 characters do not fit the column.
     */
    @Column(length = 1024)
    private String label;

    private int startLine;
    private int startColumn;
    private int endLine;
    private int endColumn;

    /** The part this token opens or closes. */
    @Transient
    private Part owner;

    /**
     * Creates a token without a label, for persistence and copies.
     */
    protected Delimiter() {
    }

    public Delimiter(final String label) {
        this.label = label;
    }

    public Delimiter(final char label) {
        this(String.valueOf(label));
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Gives a copy of this token its label.
     */
    void setLabel(final String label) {
        this.label = label;
    }

    /**
     * @return the token's text, its label
     */
    @Override
    public String getValue() {
        return label;
    }

    /**
     * @return the token's text, its label
     */
    @Override
    public String getText() {
        return label;
    }

    /**
     * @return where the token starts, or null before it has been placed in the text
     */
    @Override
    public Position getStart() {
        // A new position is built on each call; the token does not hold the returned object.
        return startLine > 0 ? new TextPosition(startLine, startColumn) : null;
    }

    /**
     * @return the position just after the token, or null before it has been placed in the text
     */
    @Override
    public Position getEnd() {
        return endLine > 0 ? new TextPosition(endLine, endColumn) : null;
    }

    public void setStart(final Position start) {
        this.startLine = start != null ? start.getLine() : 0;
        this.startColumn = start != null ? start.getColumn() : 0;
    }

    public void setEnd(final Position end) {
        this.endLine = end != null ? end.getLine() : 0;
        this.endColumn = end != null ? end.getColumn() : 0;
    }

    /**
     * Places the token at the given position. A token already placed keeps its extent; a token
     * not yet placed takes the length of its label.
     */
    @Override
    public void moveTo(final Position position) {
        final Position oldStart = getStart();
        final Position newEnd;
        // Both ends are needed to keep the extent; a token missing either one takes its label's
        // length instead.
        if (oldStart != null && getEnd() != null) {
            newEnd = Spans.shiftEnd(oldStart, getEnd(), position);
        } else {
            // The end stays on the same line, shifted by the label's length: "{" placed at 3:5
            // ends at 3:6. A null label gives an empty token.
            newEnd = new TextPosition(position.getLine(), position.getColumn() + (label != null ? label.length() : 0));
        }
        // The start and end are set only after newEnd is worked out, because shiftEnd reads the
        // old start and end.
        setStart(position);
        setEnd(newEnd);
    }

    /**
     * Makes the token belong to the part it opens or closes.
     */
    public void attachTo(final Part part) {
        // The owner is not persisted, so a token read from the database has no parent until it is
        // attached again.
        this.owner = part;
    }

    /**
     * @return the part the token opens or closes
     */
    @Override
    public Part getParent() {
        return owner;
    }

    /**
     * @return no parts: a token is a leaf of the tree
     */
    @Override
    public List<? extends Part> getSubParts() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // A token not yet placed shows null as its position.
        return label + "@" + getStart();
    }
}
