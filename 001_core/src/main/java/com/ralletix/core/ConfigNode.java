package com.ralletix.core;

import java.util.List;

/**
 * A node of a configuration as the editor and the router's scripts see it: a statement or
 * parameter with its parent and children, the value it displays, the problems reported on it and
 * its protection against changes, and its place in the text.
 */
public interface ConfigNode extends ConfigEntry, ConfigurationNode, ParseNode {

    /**
     * Returns the node's parent, or null for the top.
     */
    @Override
    ConfigNode getParent();

    /**
     * Returns the value the node displays.
     */
    String getDisplayValue();

    /**
     * Returns whether the node is a parameter rather than a statement.
     */
    boolean isParameter();

    /**
     * Returns whether a part of the schema stands behind the node.
     */
    boolean hasSchemaPart();

    /**
     * Returns the number of children.
     */
    int getPartCount();

    /**
     * Returns whether the node has children.
     */
    boolean hasParts();

    /**
     * Returns whether the node has children.
     */
    boolean hasChildren();

    /**
     * Returns whether the node has no children.
     */
    boolean isLeaf();

    /**
     * Returns the node's protection against changes.
     */
    ProtectableNode getProtectableNode();

    /**
     * Adds a problem reported on the node.
     */
    void addMessage(ProblemMessage message);

    /**
     * Returns the most severe problem reported on the node, or null.
     */
    Diagnostic getDiagnostic();

    /**
     * Hands the node, when asked, and its descendants of the given type to the visitor, depth
     * first; a {@link SkipSubtreeException} passes over the children of the node visited and a
     * {@link VisitStopException} ends the walk.
     */
    <T> void visit(Class<T> type, Visitor<? super T> visitor, boolean includeSelf);

    /**
     * Tells where the node's text lies relative to a place; a node not yet placed in the text
     * counts as overlapping it.
     */
    default RelativePosition relationTo(final Location location) {
        // A node with no start or no end has no text to compare against, so it counts as
        // overlapping any place. Callers then treat such a node as touched instead of passing over
        // it.
        if (getStart() == null || getEnd() == null) {
            return RelativePosition.OVERLAP;
        }
        // Both ends are known here, so the node's own range decides whether it lies before, over
        // or after the place.
        return Ranges.compare(new TextRange(getStart(), getEnd()), location);
    }

    /**
     * Returns the node's children, in text order.
     */
    List<? extends ConfigNode> getSubParts();

    /**
     * Returns whether the node is an annotation.
     */
    boolean isAnnotation();

    /**
     * Returns whether the node's text has its end: a statement its semicolon or closing brace, an
     * annotation its closing marker.
     */
    boolean isClosed();

    /**
     * Returns whether the node's text runs on to the end of the document: the top of the
     * configuration, or a block opened whose closing brace is missing.
     */
    boolean isOpenEnded();

    /**
     * Returns the options written before the node, such as its inactive and protect states, in
     * text order; empty when it has none.
     */
    List<? extends Part> getOptions();

    /**
     * Returns the part before which an option goes when the node has none yet: its first
     * parameter, or the node itself when it has none.
     */
    ConfigPart getDefaultOption();

    /**
     * Finds the option of the node with the given label.
     *
     * @return a hit on the option, or null when the node has no such option
     */
    default PartMatch<Part> findMatch(final String label) {
        // The options are scanned in text order, and the first whose label equals the one asked
        // for wins. Because equals is called on the given label, a null label throws a
        // NullPointerException.
        for (final Part option : getOptions()) {
            if (label.equals(option.getLabel())) {
                return new PartMatch<Part>(option);
            }
        }
        // No option with the label gives null rather than an empty match, so callers have to check
        // for it.
        return null;
    }

    /**
     * Returns whether the whole text of the node and of its descendants is parsed.
     */
    boolean isComplete();

    /**
     * Returns the most severe problem level found in the node and its descendants.
     */
    Severity getMaxSeverity();

    /**
     * Returns the node a reparse of this node has to widen to: the outermost ancestor that holds
     * text waiting to be parsed, or the node itself when none does.
     */
    ConfigNode getExpandedNode();

    /**
     * Parses the node's text again over a range of the document.
     *
     * @param range
     *            the text to parse: the node's own text and the changed text
     * @param changed
     *            the text that changed
     * @param force
     *            true to parse even when the change does not touch the node and none of its text
     *            waits to be parsed
     */
    void reparse(TextRange range, TextRange changed, boolean force);
}
