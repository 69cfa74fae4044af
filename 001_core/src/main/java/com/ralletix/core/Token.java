package com.ralletix.core;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A token of the configuration text, such as an option keyword, a brace or a semicolon. A
 * section keeps its option tokens, so tokens are persisted with the section that owns them.
 */
@Entity
public class Token extends Delimiter implements ConfigElement, ConfigPart {

    @Id
    @GeneratedValue
    private Long id;

    /** The section whose option this token is; sections map their options by this field. */
    @ManyToOne
    private ConfigurationPart tokenOwner;

    /**
     * Creates a token without a label, for persistence and copies.
     */
    protected Token() {
    }

    public Token(final String label) {
        super(label);
    }

    public Token(final char label) {
        super(label);
    }

    /**
     * @return the number of tokens this item stands for: one
     */
    public int getTokenCount() {
        return 1;
    }

    /**
     * Copies the token into another tree. A token is copied whole, at its place in the text, with
     * no owner; the new owner takes it when it is inserted.
     */
    public Token copyRange(final TextRange start, final TextRange end, final boolean keepIndentation,
            final boolean keepComments, final InsertionMode changeDetector, final PartFactory declarations) {
        final Token copy = newCopy();
        copy.setLabel(getLabel());
        copy.setStart(getStart());
        copy.setEnd(getEnd());
        return copy;
    }

    /**
     * @return an empty token of the same kind, to copy this one into
     */
    protected Token newCopy() {
        return new Token();
    }

    /**
     * @return where the token lies relative to the range, or OVERLAP for a token not yet placed
     */
    public RelativeLocation locate(final TextRange range) {
        return RelativeLocation.of(positionRelativeTo(range));
    }

    /**
     * @return a marker at the end of the token
     */
    @Override
    public Marker getEndMarker() {
        return new Marker(getEnd(), getEnd());
    }

    /**
     * @return false: a token is no section
     */
    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * @return where the token lies relative to the range, or OVERLAP for a token not yet placed
     */
    @Override
    public RelativePosition positionRelativeTo(final TextRange range) {
        return relationTo(range);
    }

    /**
     * @return where the token lies relative to the given place, or OVERLAP for a token not yet
     *         placed
     */
    public RelativePosition relationTo(final Location location) {
        if (getStart() == null || getEnd() == null) {
            return RelativePosition.OVERLAP;
        }
        return Ranges.compare(new TextRange(getStart(), getEnd()), location);
    }

    /**
     * A token is no parameter, though it stands among the words of a statement.
     */
    @Override
    public boolean isParameter() {
        return false;
    }

    /**
     * Returns what follows the token in the text: for an option of a section, the next option, or
     * after the last one the part where the statement's words begin; otherwise the next sibling.
     */
    @Override
    public Part getNextItem() {
        final Part owner = getParent();
        if (owner instanceof ConfigNode) {
            final ConfigNode section = (ConfigNode) owner;
            final List<? extends Part> options = section.getOptions();
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i) == this) {
                    return i + 1 < options.size() ? options.get(i + 1) : (Part) section.getDefaultOption();
                }
            }
        }
        return super.getNextItem();
    }

    /**
     * Makes the token an option of a section.
     */
    public void setTokenOwner(final ConfigurationPart section) {
        this.tokenOwner = section;
        attachTo(section);
    }

    /**
     * Makes the token belong to the part it opens or ends.
     */
    public void setOwner(final Part part) {
        attachTo(part);
    }
}
