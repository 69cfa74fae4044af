package com.ralletix.ui;

import com.ralletix.core.ConfigPart;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.Highlight;
import com.ralletix.core.Part;
import com.ralletix.core.Range;
import com.ralletix.core.SkipSubtreeException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Highlights the parts of a parsing document's configuration: a change damages the lines of the
 * top-level statement it falls in, and each part of the damaged region is styled as its
 * language's subclass chooses.
 */
public class SyntaxHighlighter implements IPresentationDamager, IPresentationRepairer {

    /** The colour of parameters whose values the schema enumerates. */
    protected static final Color PARAMETER_STYLE = new Color(0, 0, 192);

    /** The colour of keywords. */
    protected static final Color KEYWORD_STYLE = new Color(128, 0, 85);

    /** The colour of annotations, such as comments on statements. */
    protected static final Color ANNOTATION_STYLE = new Color(63, 127, 95);

    /** The logger of the highlighter of each language. */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private ParsingDocument document;

    @Override
    public void setDocument(IDocument document) {
        // Any other document gives null. The whole partition is then damaged and nothing is
        // styled.
        this.document = (document instanceof ParsingDocument) ? (ParsingDocument) document : null;
    }

    /**
     * Returns the document highlighted.
     *
     * @return the document, or {@code null} if it is not a parsing document.
     */
    public ParsingDocument getDocument() {
        return document;
    }

    /**
     * Returns the damage of a change: the whole lines from the start of the top-level statement
     * the change starts in to the end of the one it ends in, since a change can alter how the
     * rest of a statement parses.
     */
    @Override
    public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event, boolean documentPartitioningChanged) {
        final ParsingDocument parsing = getDocument();
        if (parsing == null || documentPartitioningChanged) {
            // The whole partition is damaged when there is no parsing document or the partitioning
            // changed.
            return partition;
        }
        try {
            // A deletion has null or empty text, so at first only the line of its offset is
            // damaged.
            final int inserted = (event.getText() != null) ? event.getText().length() : 0;
            int start = parsing.getLineOffset(parsing.getLineOfOffset(event.getOffset()));
            // Clamped so that an insertion reaching the end of the text still names a valid line.
            final int last = parsing.getLineOfOffset(Math.min(event.getOffset() + inserted, parsing.getLength()));
            int end = parsing.getLineOffset(last) + parsing.getLineLength(last);
            final Part parsed = parsing.getParsed();
            if (parsed != null) {
                for (Part statement : parsed.getSubParts()) {
                    if (statement.getStart() == null || statement.getEnd() == null) {
                        continue;
                    }
                    final int statementStart = parsing.offsetOf(statement.getStart());
                    final int statementEnd = parsing.offsetOf(statement.getEnd());
                    // A statement that touches the damaged span, even at an edge, widens it.
                    // Example: a change on the line [30, 50) inside a statement [25, 70] gives
                    // [25, 70].
                    if (statementEnd >= start && statementStart <= end) {
                        start = Math.min(start, statementStart);
                        end = Math.max(end, statementEnd);
                    }
                }
            }
            final int from = Math.max(partition.getOffset(), start);
            final int to = Math.min(partition.getOffset() + partition.getLength(), end);
            // Clipped to the partition, e.g. partition [0, 60) turns [25, 70] into Region(25, 35).
            // A span outside the partition gives length 0.
            return new Region(from, Math.max(0, to - from));
        } catch (BadLocationException ex) {
            // An offset outside the document falls back to the whole partition.
            return partition;
        }
    }

    /**
     * Styles the parts that lie in the damaged region, innermost parts only.
     */
    @Override
    public void createPresentation(TextPresentation presentation, ITypedRegion damage) {
        final ParsingDocument parsing = getDocument();
        if (parsing == null || parsing.getParsed() == null) {
            return;
        }
        final int damageStart = damage.getOffset();
        final int damageEnd = damage.getOffset() + damage.getLength();
        parsing.getParsed().walk(Part.class, part -> {
            if (part.getStart() == null || part.getEnd() == null) {
                // A part without a position is not styled, but its sub-parts are still walked.
                return;
            }
            final int start = parsing.offsetOf(part.getStart());
            final int end = parsing.offsetOf(part.getEnd());
            if (end < damageStart || start > damageEnd) {
                // This skips the part and all its sub-parts, which assumes sub-parts lie within
                // their parent. A part that only touches the damage at an edge is still walked.
                throw new SkipSubtreeException();
            }
            if (part.getSubParts().isEmpty() && part instanceof ConfigPart) {
                highlight(presentation, parsing, (ConfigPart) part, null);
            }
            if (part instanceof ConfigurationPart) {
                // The parts a part holds beside its sub-parts and its words, such as the annotation
                // before a statement and the comment after it, are styled as leaves too.
                for (Object node : ((ConfigurationPart) part).getContents()) {
                    // Parameters are left out here. Sub-parts are left out too, since the walk
                    // styles them itself.
                    if (node instanceof ConfigurationPart && !((ConfigurationPart) node).isParameter()
                        && !part.getSubParts().contains(node)) {
                        highlight(presentation, parsing, (ConfigPart) node, null);
                    }
                }
            }
        });
    }

    /**
     * Styles a part. The base shows it in the editor's default style, so that a style left from
     * an earlier parse of the text is cleared; subclasses style the parts their language
     * distinguishes.
     *
     * @param presentation
     *     the presentation being built.
     * @param document
     *     the document.
     * @param part
     *     the part.
     * @param highlight
     *     the highlight the model gives the part, or {@code null} for none.
     */
    protected void highlight(TextPresentation presentation, ParsingDocument document, ConfigPart part,
        Highlight highlight) {
        // The highlight argument is not used here, so every part gets the default style.
        highlight(presentation, document, part, null, null, SWT.NORMAL);
    }

    /**
     * Styles the text of a part.
     *
     * @param presentation
     *     the presentation being built.
     * @param document
     *     the document.
     * @param part
     *     the part.
     * @param foreground
     *     the text colour, or {@code null} for the default.
     * @param background
     *     the background colour, or {@code null} for the default.
     * @param fontStyle
     *     the font style, such as {@link SWT#BOLD}.
     */
    protected void highlight(TextPresentation presentation, ParsingDocument document, ConfigPart part,
        Color foreground, Color background, int fontStyle) {
        if (!(part instanceof Range) || part.getStart() == null || ((Range) part).getEnd() == null) {
            return;
        }
        final int start = document.offsetOf(part.getStart());
        final int end = document.offsetOf(((Range) part).getEnd());
        // Empty or reversed spans are not styled.
        if (end <= start) {
            return;
        }
        // The style is merged into the presentation rather than added as a separate range.
        presentation.mergeStyleRange(new StyleRange(start, end - start, foreground, background, fontStyle));
    }
}
