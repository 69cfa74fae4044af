package com.ralletix.junos.ui;

import com.ralletix.core.ContextLogger;
import com.ralletix.core.Logging;
import com.ralletix.core.SyntaxElement;
import com.ralletix.core.TextUtil;
import com.ralletix.core.ConfigNode;
import com.ralletix.junos.core.JunosSyntax;
import com.ralletix.ui.AutoEditStrategySupport;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements {@link AutoEditStrategySupport} for annotations: after
 * a single character typed behind an opening annotation marker, it
 * closes the annotation and aligns the annotation text.
 *
 */
public class AnnotationAutoEditStrategy extends AutoEditStrategySupport
    implements IAutoEditStrategy {

    /** Used to record exceptions thrown. */
    private static final Logger logger =
        LoggerFactory.getLogger(AnnotationAutoEditStrategy.class);

    /** {@inheritDoc} */
    @Override
    public void customizeDocumentCommand (final IDocument d, final DocumentCommand c) {

        if (c.text == null) {

            return;
        }

        // Only single-character insertions are handled, so pastes and deletions pass through
        // unchanged.
        if (c.text.length() != 1) {

            return;
        }

        // The cheap scan backwards for the opening marker runs before the document cast and line
        // lookups.
        if (!isAfterBlockComment(d, c.offset)) {

            return;
        }

        if (!isApplicable(d, c)) {

            return;
        }

        // Only ConfigurationDocument instances are handled.

        if (!(d instanceof ConfigurationDocument)) {

            return;
        }

        final ConfigurationDocument document;
        document = (ConfigurationDocument) d;

        try {

            final IRegion region;
            region = document.getLineInformationOfOffset(c.offset);

            final String line;
            line = document.get(region.getOffset(), region.getLength());

            // The line must hold only the opening annotation marker.

            if (!JunosSyntax.ANNOTATION_START.equals(line.trim())) {

                return;
            }

            // Nothing but whitespace may follow the offset on the line.

            if (!line.substring(c.offset - region.getOffset()).trim().isEmpty()) {

                return;
            }

            ConfigNode n;
            n = document.getNodeAt(c.offset, false);

            // An annotation that is already open inside an open parent is left alone, so no second
            // closing marker is added.
            if (n.isAnnotation() && !n.isClosed() && !n.getParent().isClosed()) {

                return;
            }

            insertAnnotationClose(document, c);

            // Alignment runs after closing, so it sees the replaced line and the updated caret
            // offset.
            alignAnnotationText(document, c);

        } catch (final BadLocationException e) {

            final Logger contextLogger;
            contextLogger = new ContextLogger(getClass(),
                Logging.contextFor(document.getOwner().getIdentifier()));

            contextLogger.debug("Failed to auto-edit annotation on Space", e);
        }
    }

    /**
     * Returns {@code true} if the last non-blank characters before
     * {@code offset} are a block comment marker ("<code>/&#42;</code>"), or
     * <code>false</code> otherwise.
     *
     * @param document
     *     the document to use.
     * @param offset
     *     the position to use.
     * @return {@code true} if the characters before the offset are
     *     a block comment marker (<code>/&#42;</code>),
     *     <code>false</code> otherwise.
     */
    private static boolean isAfterBlockComment (final IDocument document, final int offset) {

        int remaining;
        remaining = offset;
        // Whitespace is skipped backwards; the first non-space character must be '*' directly
        // preceded by '/'.
        while (remaining > 0) {

            remaining--;

            final char current;
            try {

                current = document.getChar(remaining);

            } catch (final BadLocationException e) {

                Logging.logException(logger, e);

                break;
            }

            if (TextUtil.isSpace(current)) {

                continue;
            }

            if (current != '*') {

                break;
            }

            // At offset 0 after the '*', this reads index -1, and getChar throws; that is logged
            // and ends the scan as false.
            remaining--;

            final char previous;
            try {

                previous = document.getChar(remaining);

            } catch (final BadLocationException e) {

                Logging.logException(logger, e);

                break;
            }

            if (previous == '/') {

                return true;
            }

            break;
        }

        return false;
    }

    /**
     * Handle the insertion of a closing annotation, if enabled in the
     * preferences.
     *
     * @param document
     *     the {@code ConfigurationDocument} to use.
     * @param command
     *     the {@code DocumentCommand} to use.
     * @throws BadLocationException if the document cannot be accessed.
     */
    private void insertAnnotationClose (final ConfigurationDocument document, final DocumentCommand command)
        throws BadLocationException {

        final IPreferenceStore preferences;
        preferences = JunosUi.getDefault().getPreferenceStore();

        if (!preferences.getBoolean("AutoAnnotationClose")) {

            return;
        }

        // The typed character is applied to the document first, so the replace range below covers
        // it.
        applyCommand(document, command);

        int startOffset;
        startOffset = command.offset;
        while (startOffset > 0
            && TextUtil.isSpace(document.getChar(startOffset - 1))) {

            startOffset--;
        }

        String comment;
        comment = "";

        // A whitespace character, such as the triggering space, is dropped and not kept as
        // annotation text.
        if (!TextUtil.isWhitespace(command.text)) {

            comment = command.text;
        }

        final StringBuilder builder;
        builder = new StringBuilder();

        builder.append(JunosSyntax.ANNOTATION_PAD);
        builder.append(comment);
        builder.append(JunosSyntax.ANNOTATION_PAD);
        builder.append(JunosSyntax.ANNOTATION_END);

        // The replaced range runs from the first space before the caret through the inserted
        // character. For example, with the caret at 10, one space before it and text "x", it
        // replaces 9..11.
        document.replace(startOffset, command.offset + command.text.length()
            - startOffset, builder.toString());

        // Place the caret after the comment text.

        command.offset = startOffset + 1 + comment.length();
        command.text = "";
        // The command is emptied because the document has already been edited directly.
        command.length = 0;
    }

    /**
     * Handle the alignment of annotation text.
     *
     * @param document
     *     the {@code ConfigurationDocument} to use.
     * @param command
     *     the {@code DocumentCommand} to use.
     * @throws BadLocationException if the document cannot be accessed.
     */
    private static void alignAnnotationText (final ConfigurationDocument document, final DocumentCommand command)
        throws BadLocationException {

        ConfigNode n;
        n = document.getNodeAt(command.offset, false);
        if (!n.isAnnotation()) {

            logger.warn("Expecting Annotation, found {}", n);

            return;
        }

        // Do nothing unless the parent has at least two
        // children; the second one gives the alignment.

        if (!n.getParent().hasChildren()) {

            return;
        }

        final List<?> children;
        children = n.getParent().getSubParts();

        if (children.size() < 2) {

            return;
        }

        final SyntaxElement leaf;
        final int spaces;

        // The second child's start column, which is 1-based, becomes the target indent. For
        // example, column 5 gives 4 spaces.
        leaf = (SyntaxElement) children.get(1);
        spaces = leaf.getStart().getColumn() - 1;

        final IRegion region;
        region = document.getLineInformationOfOffset(command.offset);

        final String line;
        line = document.get(region.getOffset(), region.getLength());

        // If we find proper spacing, stop

        if (TextUtil.getIndent(line).length() == spaces) {

            return;
        }

        final String aligned;
        aligned = TextUtil.indent(line, spaces);

        document.replaceRange(region.getOffset(), region.getLength(), aligned);

        // The caret keeps its place in the annotation text, moved by the change of indent.
        command.offset += spaces - TextUtil.getIndent(line).length();
    }
}
