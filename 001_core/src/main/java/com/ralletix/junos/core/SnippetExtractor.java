package com.ralletix.junos.core;

import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.Position;
import com.ralletix.core.Snippet;
import com.ralletix.core.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the statements of a selection out of a parsed configuration: each outermost statement
 * that lies wholly within the selection becomes a snippet, with the path of the statement it sits
 * under and its configuration text.
 */
public class SnippetExtractor {

    private final Configuration configuration;

    private final TextRange selection;

    /**
     * @param configuration
     *            the parsed configuration
     * @param selection
     *            the selected lines and columns of its text
     */
    public SnippetExtractor(final Configuration configuration, final TextRange selection) {
        this.configuration = configuration;
        this.selection = selection;
    }

    /**
     * Returns the snippets of the selection, in text order; none when no statement lies wholly
     * within it.
     */
    public Snippet[] extract() {
        final List<Snippet> snippets = new ArrayList<Snippet>();
        collect(configuration, snippets);
        return snippets.toArray(new Snippet[snippets.size()]);
    }

    /**
     * A statement within the selection is taken whole; one that only overlaps it is searched for
     * statements within the selection.
     */
    private void collect(final ConfigurationPart parent, final List<Snippet> snippets) {
        for (final ConfigurationPart child : parent.getSubParts()) {
            // A part without a start or an end is skipped together with everything under it.
            if (!(child instanceof JunosConfigurationPart) || child.getStart() == null || child.getEnd() == null) {
                continue;
            }
            if (isWithinSelection(child)) {
                // The path is that of the parent; statements nested in a taken statement are not
                // taken again separately.
                snippets.add(new Snippet(statementsTo(parent), ((JunosConfigurationPart) child).toConfigurationText()));
            } else if (overlapsSelection(child)) {
                // Only a partly covered statement is searched further; a disjoint one is left out.
                collect(child, snippets);
            }
        }
    }

    /**
     * The statements from the top of the configuration down to the part, each with its words.
     */
    private String[] statementsTo(final ConfigurationPart part) {
        final List<String> statements = new ArrayList<String>();
        // The configuration root itself is not part of the path. Inserting at the front gives
        // top-down order, e.g. parts A under B give [B, A].
        for (ConfigurationPart each = part; each != configuration && each != null; each = each.getParent()) {
            statements.add(0, each.getPathLabel());
        }
        return statements.toArray(new String[statements.size()]);
    }

    private boolean isWithinSelection(final ConfigurationPart part) {
        // Both bounds are inclusive: a statement ending exactly at the selection's end counts as
        // within it.
        return compare(part.getStart(), selection.getStart()) >= 0 && compare(part.getEnd(), selection.getEnd()) <= 0;
    }

    private boolean overlapsSelection(final ConfigurationPart part) {
        // Touching counts as overlap: a statement ending exactly where the selection starts is
        // still searched.
        return compare(part.getStart(), selection.getEnd()) <= 0 && compare(part.getEnd(), selection.getStart()) >= 0;
    }

    /**
     * Orders positions by line, then by column.
     */
    private static int compare(final Position a, final Position b) {
        if (a.getLine() != b.getLine()) {
            return Integer.compare(a.getLine(), b.getLine());
        }
        return Integer.compare(a.getColumn(), b.getColumn());
    }
}
