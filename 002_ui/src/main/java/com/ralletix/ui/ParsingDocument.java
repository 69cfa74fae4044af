package com.ralletix.ui;

import com.ralletix.core.ConfigNode;
import com.ralletix.core.ConfigPart;
import com.ralletix.core.ConfigurationHolder;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.DocumentContent;
import com.ralletix.core.DocumentEdit;
import com.ralletix.core.DocumentPosition;
import com.ralletix.core.Edit;
import com.ralletix.core.FormatResult;
import com.ralletix.core.NodeLookup;
import com.ralletix.core.Part;
import com.ralletix.core.PartMessage;
import com.ralletix.core.ParseNode;
import com.ralletix.core.ParseResult;
import com.ralletix.core.Position;
import com.ralletix.core.Problem;
import com.ralletix.core.Range;
import com.ralletix.core.Severity;
import com.ralletix.core.TextRange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.DocumentRewriteSessionEvent;
import org.eclipse.jface.text.IDocumentRewriteSessionListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A document whose text is kept parsed into a configuration model: every change of the text is
 * reparsed over the changed range, and the problems the model finds are shown as annotations in
 * the document's annotation model and, for a workspace file, as problem markers.
 */
public abstract class ParsingDocument extends Document implements EditableDocument, NodeRegionProvider {

    /** The annotation type of problems of error severity. */
    public static final String ERROR_ANNOTATION_TYPE = "org.eclipse.ui.workbench.texteditor.error";

    /** The annotation type of problems of warning severity. */
    public static final String WARNING_ANNOTATION_TYPE = "org.eclipse.ui.workbench.texteditor.warning";

    /** The annotation type of problems of information severity. */
    public static final String INFO_ANNOTATION_TYPE = "org.eclipse.ui.workbench.texteditor.info";

    /**
     * The logger is named after the concrete subclass.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** The model the problem annotations are shown in; it follows this document's changes. */
    private final AnnotationModel annotationModel = new AnnotationModel();

    /** The problem annotations currently in the annotation model. */
    private final List<Annotation> problemAnnotations = new ArrayList<Annotation>();

    private final DocumentContext context;

    /** The root of the configuration parsed from the text. */
    private Part parsed;

    /** While set, text changes are not reparsed: the text and its parse are being replaced together. */
    private boolean reparseSuspended;

    /**
     * The range changed during a rewrite session, reparsed once when the session stops; -1 while
     * nothing has changed.
     */
    private int pendingStart = -1;
    /**
     * Both values are -1 together while nothing is pending. Only pendingStart is tested, and
     * addPending sets both values again.
     */
    private int pendingEnd = -1;

    /**
     * Creates a document holding the content of a configuration holder.
     *
     * @param context
     *     the context the document is edited in, or {@code null} to name it after its content.
     * @param holder
     *     the holder of the configuration.
     */
    protected ParsingDocument(DocumentContext context, ConfigurationHolder holder) {
        this(context, holder.getContent());
    }

    /**
     * Creates a document holding a content.
     *
     * @param context
     *     the context the document is edited in, or {@code null} to name it after its content.
     * @param content
     *     the content, or {@code null} for an empty document.
     */
    protected ParsingDocument(DocumentContext context, DocumentContent content) {
        super();
        if (context != null) {
            this.context = context;
        } else if (content != null) {
            final String id = String.valueOf(content.getContentId());
            // The content id is read once, so the name stays fixed even if the content changes
            // later.
            this.context = () -> id;
        } else {
            this.context = () -> getClass().getSimpleName();
        }
        // Once connected, the annotation positions move with the edits of this document.
        annotationModel.connect(this);
        addDocumentRewriteSessionListener(new IDocumentRewriteSessionListener() {
            @Override
            public void documentRewriteSessionChanged(DocumentRewriteSessionEvent event) {
                // The changes made during a session are reparsed once, when it stops.
                if (DocumentRewriteSessionEvent.SESSION_STOP.equals(event.getChangeType())) {
                    reparsePending();
                }
            }
        });
        // The text is set last, after the context and the session listener exist.
        initContent(content);
    }

    /**
     * Sets the text of the document from a content without reparsing it; the parse of that
     * content is attached separately.
     *
     * @param content
     *     the content, or {@code null} for no text.
     */
    protected void initContent(DocumentContent content) {
        // The flag stops fireDocumentChanged from recording or reparsing this change. The finally
        // block clears it even if set fails.
        reparseSuspended = true;
        try {
            set((content != null) ? content.getText() : "");
        } finally {
            reparseSuspended = false;
        }
    }

    /**
     * Replaces the whole text with a content; the new text is reparsed.
     *
     * @param content
     *     the new content.
     */
    protected void setContent(DocumentContent content) {
        set((content != null) ? content.getText() : "");
    }

    /**
     * Attaches the configuration parsed from the current text; its problems are shown at once.
     *
     * @param parsed
     *     the root of the configuration parsed from the text, or {@code null} to detach it.
     */
    protected void attachParsed(Part parsed) {
        this.parsed = parsed;
        // Attaching or detaching redoes all annotations at once; null leaves none.
        updateAnnotations();
    }

    /**
     * Returns the root of the configuration parsed from the text.
     *
     * @return the root, or {@code null} when none is attached.
     */
    protected Part getParsed() {
        return parsed;
    }

    /**
     * Returns the result of parsing the text, as the subclass holds it.
     *
     * @return the parse result, or {@code null} when the text has not been parsed.
     */
    public abstract ParseResult getParseResult();

    /**
     * Reparses a range of the text after it changed. The range is given in the positions of the
     * changed text.
     *
     * @param start
     *     the start of the changed range.
     * @param end
     *     the end of the changed range.
     */
    protected abstract void reparseRange(DocumentPosition start, DocumentPosition end);

    /**
     * Reparses the whole text, bringing the model back in step with the document after an edit of
     * the model failed half way.
     *
     * @throws BadLocationException
     *     if the text cannot be read.
     */
    public void resyncParse() throws BadLocationException {
        if (parsed == null) {
            // With no parse attached, nothing is reparsed and the annotations are left as they
            // are.
            return;
        }
        reparseRange(new OffsetPosition(this, 0), new OffsetPosition(this, getLength()));
        updateAnnotations();
    }

    /**
     * Validates the whole configuration again, after the schema it is checked against changed.
     */
    public void refreshSchema() {
        try {
            resyncParse();
        } catch (BadLocationException ex) {
            // On failure the old parse and its annotations stay in place.
            getLogger().warn("Failed to reparse configuration for the new schema", ex);
        }
    }

    /**
     * Returns the node of the parsed configuration at an offset.
     *
     * @param offset
     *     the offset in the text.
     * @param strict
     *     {@code true} to find only a node that covers the offset, {@code false} to accept the
     *     node just before it.
     * @return the node, or {@code null} if there is none.
     */
    public ParseNode findNode(int offset, boolean strict) {
        if (parsed == null) {
            return null;
        }
        return findNode(parsed, offset, strict);
    }

    /**
     * Finds the innermost node under a part that covers an offset; unless strict, a part that
     * ends right at the offset, such as a word just typed, counts as covering it. Parts that are
     * not nodes of the document, such as single tokens, give way to the node that holds them.
     */
    private ParseNode findNode(Part part, int offset, boolean strict) {
        // A part with no start or end is skipped together with all its sub-parts.
        if (part.getStart() == null || part.getEnd() == null) {
            return null;
        }
        final int start = offsetOf(part.getStart());
        final int end = offsetOf(part.getEnd());
        // For a node from 5 to 9, a strict lookup at 9 fails and a loose one succeeds. An empty
        // node from 5 to 5 still matches 5 even when strict.
        if (offset < start || offset > end || (strict && offset == end && end > start)) {
            return null;
        }
        // The first matching child wins. Where two children touch at the offset, the one listed
        // first is found.
        for (Part child : part.getSubParts()) {
            final ParseNode found = findNode(child, offset, strict);
            if (found != null) {
                return found;
            }
        }
        // A matching part that is not a node gives null, so the caller's loop goes on and the
        // enclosing node is returned.
        return (part instanceof ParseNode) ? (ParseNode) part : null;
    }

    /**
     * Returns the configuration node at an offset.
     *
     * @param offset
     *     the offset in the text.
     * @param strict
     *     {@code true} to find only a node that covers the offset.
     * @return the node, or {@code null} if there is none.
     */
    public ConfigNode getElementAt(int offset, boolean strict) {
        return (ConfigNode) findNode(offset, strict);
    }

    /**
     * Returns the parts met on the lines of a range, in text order, each once.
     *
     * @param offset
     *     the offset of the range.
     * @param range
     *     the length of the range.
     * @return the parts.
     * @throws BadLocationException
     *     if the range is not in the document.
     */
    protected List<ConfigPart> getPartsInRange(int offset, int range) throws BadLocationException {
        final List<ConfigPart> parts = new ArrayList<ConfigPart>();
        final int firstLine = getLineOfOffset(offset);
        // offset plus range is inclusive, so a range ending right at a line start also takes that
        // line.
        final int lastLine = getLineOfOffset(offset + range);
        for (int line = firstLine; line <= lastLine; line++) {
            final IRegion region = getLineInformation(line);
            int first = region.getOffset();
            final int end = region.getOffset() + region.getLength();
            // The part of a line is the one at its first non-blank character; blank lines have none.
            while (first < end && Character.isWhitespace(getChar(first))) {
                first++;
            }
            if (first == end) {
                continue;
            }
            // A strict lookup at the first non-blank character finds the part the line begins, not
            // one ending there.
            final ParseNode node = findNode(first, true);
            // A part spanning several lines is met on each of them but is added only once.
            if (node instanceof ConfigPart && !parts.contains(node)) {
                parts.add((ConfigPart) node);
            }
        }
        return parts;
    }

    /**
     * Prepares a node for being reparsed: the problem annotations inside it are dropped, as the
     * reparse finds its problems anew.
     *
     * @param node
     *     the node about to be reparsed.
     */
    protected void prepareNode(Object node) {
        if (!(node instanceof Range) || ((Range) node).getStart() == null || ((Range) node).getEnd() == null) {
            return;
        }
        final Range part = (Range) node;
        final int start = offsetOf(part.getStart());
        final int end = offsetOf(part.getEnd());
        for (Iterator<Annotation> it = problemAnnotations.iterator(); it.hasNext();) {
            final Annotation annotation = it.next();
            final org.eclipse.jface.text.Position position = annotationModel.getPosition(annotation);
            // Only annotations wholly inside the node are dropped. For a node from 10 to 20, an
            // annotation at 18 with length 5 stays. Annotations no longer in the model are dropped
            // as well.
            if (position == null || (position.getOffset() >= start && position.getOffset() + position.getLength() <= end)) {
                annotationModel.removeAnnotation(annotation);
                it.remove();
            }
        }
    }

    /**
     * Creates the range of the text between two positions, fixed to their current offsets.
     *
     * @param start
     *     the start of the range.
     * @param end
     *     the end of the range.
     * @return the range.
     */
    protected TextRange createRange(DocumentPosition start, DocumentPosition end) {
        // Both ends are turned into fixed offsets now, so the range does not follow later edits.
        return new TextRange(new OffsetPosition(this, offsetOf(start)), new OffsetPosition(this, offsetOf(end)));
    }

    /**
     * Returns the offset of a position of the text; lines and columns count from 1.
     *
     * @param position
     *     the position.
     * @return the offset.
     */
    public int offsetOf(Position position) {
        try {
            // A line below 1 reads as the first line and one past the end reads as the last line.
            // A column below 1 reads as the line start.
            final int line = Math.min(Math.max(position.getLine() - 1, 0), getNumberOfLines() - 1);
            final int column = position.getColumn() - 1;
            // A column past the end of its line stands for the end of that line.
            return getLineOffset(line) + Math.min(Math.max(column, 0), getLineLength(line));
        } catch (BadLocationException ex) {
            throw new IllegalStateException(String.format("Position out of document: %s", position), ex);
        }
    }

    /**
     * Returns the offset of a position of the text.
     *
     * @param position
     *     the position.
     * @return the offset.
     * @see #offsetOf(Position)
     */
    public int toOffset(Position position) {
        return offsetOf(position);
    }

    /**
     * Returns the change of this document's text that the result of rendering a completion into
     * the configuration stands for. A formatting result names the text it replaces and the new
     * text, which become one edit; any other result changed the configuration only, and the text
     * is left to the caller's own insertion, whose parse brings the configuration in line again.
     *
     * @param rendered
     *     the result, or {@code null}.
     * @return the edit, or {@code null} when the result carries no text.
     */
    public DocumentEdit toEdit(ParseResult rendered) {
        if (!(rendered instanceof FormatResult)) {
            return null;
        }
        final FormatResult formatted = (FormatResult) rendered;
        final int start = offsetOf(formatted.getOldStart());
        // The edit replaces old start to old end, so its length is their difference in the current
        // text.
        return new DocumentEdit(start, offsetOf(formatted.getOldEnd()) - start, formatted.getText());
    }

    /**
     * Returns the offset of the node found by a lookup.
     *
     * @param lookup
     *     the lookup.
     * @return the offset of the start of its node.
     */
    protected int offsetOfLookup(NodeLookup lookup) {
        return getRegion(lookup.getNode()).getOffset();
    }

    /**
     * Returns the selection of the text between two offsets.
     *
     * @param start
     *     the start offset.
     * @param end
     *     the end offset.
     * @return the selection.
     */
    protected ITextSelection createSelection(int start, int end) {
        final int from = Math.max(0, Math.min(start, end));
        // Ends given in reverse are swapped, and both are clamped to the text. For (8, 3) on 5
        // characters, the selection is 3 to 5, length 2.
        final int to = Math.min(getLength(), Math.max(start, end));
        return new TextSelection(this, from, to - from);
    }

    /**
     * Returns an empty selection, a caret, at an offset.
     *
     * @param offset
     *     the offset.
     * @return the selection.
     */
    protected ITextSelection createSelectionAt(int offset) {
        return createSelection(offset, offset);
    }

    @Override
    public IRegion getRegion(ConfigNode node) {
        if (!(node instanceof Range)) {
            // Only a node that is a range has a place in the text.
            throw new IllegalArgumentException(String.format("Node without place in the text: %s", node));
        }
        final Range range = (Range) node;
        final int start = offsetOf(range.getStart());
        return new Region(start, offsetOf(range.getEnd()) - start);
    }

    @Override
    public void replaceRange(int offset, int length, String text) throws BadLocationException {
        // Only the differing middle is replaced, so text, markers and annotations outside it are
        // not touched, and the reparse covers less. For old "abcd" and new "abXd", the prefix is 2
        // and the suffix is 1, giving replace(offset + 2, 1, "X").
        final String old = get(offset, length);
        int prefix = 0;
        final int common = Math.min(old.length(), text.length());
        while (prefix < common && old.charAt(prefix) == text.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        // Limiting the suffix to common - prefix keeps it from overlapping the prefix. For "aa"
        // replaced by "aaa" this gives prefix 2 and suffix 0, which inserts one "a".
        while (suffix < common - prefix
            && old.charAt(old.length() - 1 - suffix) == text.charAt(text.length() - 1 - suffix)) {
            suffix++;
        }
        if (prefix == old.length() && prefix == text.length()) {
            // Identical text fires no change event and causes no reparse.
            return;
        }
        replace(offset + prefix, old.length() - prefix - suffix, text.substring(prefix, text.length() - suffix));
    }

    /**
     * Replaces the text of a line.
     *
     * @param offset
     *     the offset of the line.
     * @param length
     *     the length of the line, without its delimiter.
     * @param text
     *     the new text of the line.
     * @throws BadLocationException
     *     if the line is not in the document.
     * @see #replaceRange(int, int, String)
     */
    public void replaceLine(int offset, int length, String text) throws BadLocationException {
        replaceRange(offset, length, text);
    }

    @Override
    public void applyEdits(Edit[] edits) {
        final List<Edit> replacements = new ArrayList<Edit>();
        for (Edit edit : edits) {
            collectReplacements(edit, replacements);
        }
        // The replacements are applied from the end of the text backwards, so each keeps the
        // offsets the model computed for it on the text before any of them.
        replacements.sort(Comparator.comparingInt(Edit::getOffset).reversed());
        try {
            for (Edit edit : replacements) {
                // Outside a rewrite session, each replacement fires its own change and its own
                // reparse.
                replace(edit.getOffset(), edit.getLength(), edit.getText());
            }
        } catch (BadLocationException ex) {
            throw new IllegalStateException("Edit out of document", ex);
        }
    }

    private static void collectReplacements(Edit edit, List<Edit> replacements) {
        // Groups are flattened; only leaf edits carry text to replace.
        if (edit.isGroup()) {
            for (Edit child : edit.getChildren()) {
                collectReplacements(child, replacements);
            }
        } else {
            replacements.add(edit);
        }
    }

    @Override
    public DocumentContext getOwner() {
        return context;
    }

    /**
     * Returns the model the problem annotations of this document are shown in.
     *
     * @return the annotation model.
     */
    public IAnnotationModel getAnnotationModel() {
        return annotationModel;
    }

    /**
     * Replaces the problem markers of a resource with the problems of this document.
     *
     * @param resource
     *     the resource holding the document's text.
     * @throws CoreException
     *     if the markers cannot be changed.
     */
    public void updateMarkers(IResource resource) throws CoreException {
        // Only plain problem markers on this resource are deleted; subtypes and markers of
        // children are kept.
        resource.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
        for (Annotation annotation : problemAnnotations) {
            final org.eclipse.jface.text.Position position = annotationModel.getPosition(annotation);
            // An annotation no longer in the model has no place, so it gets no marker.
            if (position == null) {
                continue;
            }
            final IMarker marker = resource.createMarker(IMarker.PROBLEM);
            marker.setAttribute(IMarker.MESSAGE, annotation.getText());
            marker.setAttribute(IMarker.SEVERITY, markerSeverity(annotation.getType()));
            marker.setAttribute(IMarker.CHAR_START, position.getOffset());
            // The marker end is exclusive: offset plus length.
            marker.setAttribute(IMarker.CHAR_END, position.getOffset() + position.getLength());
            try {
                // If the line cannot be found, only the line attribute is left out; the marker
                // itself is kept.
                marker.setAttribute(IMarker.LINE_NUMBER, getLineOfOffset(position.getOffset()) + 1);
            } catch (BadLocationException ex) {
                getLogger().debug("Problem annotation outside document", ex);
            }
        }
    }

    /**
     * Replaces the problem annotations with those of the parsed configuration: the problems its
     * parts hold, such as parse errors, each over the range it names, and the message each part
     * shows, over the range it names or else over the part.
     */
    protected void updateAnnotations() {
        // The new annotations are gathered first so the model changes in a single
        // replaceAnnotations call.
        final Map<Annotation, org.eclipse.jface.text.Position> added =
            new HashMap<Annotation, org.eclipse.jface.text.Position>();
        if (parsed != null) {
            parsed.walk(Part.class, part -> {
                if (part instanceof ConfigurationPart) {
                    for (Problem problem : ((ConfigurationPart) part).getProblems()) {
                        // A problem with no location of its own is shown over the whole part.
                        final Range range = (problem.getLocation() != null) ? problem.getLocation() : part;
                        addAnnotation(added, problem.getSeverity(), problem.getShortMessage(), range);
                    }
                }
                final PartMessage message = part.getCurrentMessage();
                if (message != null) {
                    // A message range that is not a Range is ignored, and the part is used
                    // instead.
                    final Range range = (message.getRange() instanceof Range) ? (Range) message.getRange() : part;
                    addAnnotation(added, message.getSeverity(), message.getShortMessage(), range);
                }
            });
        }
        final Annotation[] removed = problemAnnotations.toArray(new Annotation[problemAnnotations.size()]);
        annotationModel.replaceAnnotations(removed, added);
        problemAnnotations.clear();
        // The list mirrors the annotations now in the model, so that prepareNode and dispose can
        // remove them.
        problemAnnotations.addAll(added.keySet());
    }

    /**
     * Adds the annotation of a problem of a severity that is shown, over a range of the text. A
     * problem that is already annotated there, such as a parse error a part holds both as a
     * problem and as the message it shows, is annotated once.
     */
    private void addAnnotation(Map<Annotation, org.eclipse.jface.text.Position> annotations, Severity severity,
        String text, Range range) {
        final String type = annotationType(severity);
        // Severities with no annotation type, and ranges with no start, are not shown.
        if (type == null || range.getStart() == null) {
            return;
        }
        int start = offsetOf(range.getStart());
        // An end before the start, or a missing end, collapses to the start.
        int end = (range.getEnd() != null) ? Math.max(start, offsetOf(range.getEnd())) : start;
        // An empty range, such as a missing brace at the end of the text, is shown over the
        // character after it, or the one before it at the end, so that it is painted on its line.
        if (end == start && start < getLength()) {
            // In a 10-character text, an empty range at 4 becomes 4 to 5, and one at 10 becomes 9
            // to 10. In an empty text it stays empty.
            end = start + 1;
        } else if (end == start && start > 0) {
            start = start - 1;
        }
        final org.eclipse.jface.text.Position position = new org.eclipse.jface.text.Position(start, end - start);
        for (Map.Entry<Annotation, org.eclipse.jface.text.Position> added : annotations.entrySet()) {
            // Duplicates are matched on type, text and position.
            if (type.equals(added.getKey().getType()) && Objects.equals(text, added.getKey().getText())
                && position.equals(added.getValue())) {
                return;
            }
        }
        annotations.put(new Annotation(type, false, text), position);
    }

    /**
     * Releases the parse and the annotations of the document.
     */
    protected void dispose() {
        // The annotations are removed before disconnecting, while the model still follows this
        // document.
        annotationModel.replaceAnnotations(problemAnnotations.toArray(new Annotation[problemAnnotations.size()]), null);
        problemAnnotations.clear();
        annotationModel.disconnect(this);
        parsed = null;
    }

    /**
     * Returns the logger of this document.
     *
     * @return the logger.
     */
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Reparses the changed range before the listeners hear of the change, so they see the model
     * of the new text; changes during a rewrite session are gathered and reparsed when it stops.
     * The problems found are shown once the positions in the text have followed the change.
     */
    @Override
    protected void fireDocumentChanged(DocumentEvent event) {
        boolean reparsed = false;
        // While suspended, or with no parse attached, the change is not even recorded.
        if (!reparseSuspended && parsed != null) {
            // A null text is a pure deletion.
            final int inserted = (event.getText() != null) ? event.getText().length() : 0;
            addPending(event.getOffset(), event.getLength(), inserted);
            // Inside a rewrite session the changes only accumulate; the session listener reparses
            // them once when the session stops.
            if (getActiveRewriteSession() == null) {
                reparsed = reparse();
            }
        }
        // Annotations are replaced only after this, when the positions already in the model have
        // moved with the change.
        super.fireDocumentChanged(event);
        if (reparsed) {
            updateAnnotations();
        }
    }

    /**
     * Widens the pending range by a change that replaced {@code removed} characters at an offset
     * with {@code inserted} characters.
     */
    private void addPending(int offset, int removed, int inserted) {
        if (pendingStart < 0) {
            // The first change covers just the inserted text. Deleting 3 characters at 10 gives 10
            // to 10.
            pendingStart = offset;
            pendingEnd = offset + inserted;
            return;
        }
        // The pending end moves with the text after the change.
        if (pendingEnd >= offset + removed) {
            // With pending 10 to 20, replacing 4 characters at 2 with 1 character shifts the end
            // to 17, and the range becomes 2 to 17.
            pendingEnd += inserted - removed;
        } else if (pendingEnd > offset) {
            // A change that removes text across the pending end cuts the end back to the change's
            // offset, before the inserted text is added.
            pendingEnd = offset;
        }
        pendingStart = Math.min(pendingStart, offset);
        // With pending 10 to 20, inserting 5 characters at 30 widens the range to 10 to 35,
        // including the text between.
        pendingEnd = Math.max(pendingEnd, offset + inserted);
    }

    /**
     * Reparses the pending range, if there is one, and shows the problems found.
     */
    private void reparsePending() {
        if (reparse()) {
            updateAnnotations();
        }
    }

    /**
     * Reparses the pending range, if there is one.
     *
     * @return whether there was one.
     */
    private boolean reparse() {
        if (pendingStart < 0 || parsed == null) {
            // With no parse attached, any pending range is dropped.
            pendingStart = -1;
            return false;
        }
        final int start = Math.min(pendingStart, getLength());
        // Both ends are clamped to the current length, and the end is never before the start.
        final int end = Math.min(Math.max(pendingEnd, start), getLength());
        // The range is cleared before reparseRange runs, so a reparse that fails is not retried
        // with the same range.
        pendingStart = -1;
        pendingEnd = -1;
        reparseRange(new OffsetPosition(this, start), new OffsetPosition(this, end));
        return true;
    }

    private static String annotationType(Severity severity) {
        if (severity == null) {
            return null;
        }
        switch (severity) {
        case ERROR:
            return ERROR_ANNOTATION_TYPE;
        case WARNING:
            return WARNING_ANNOTATION_TYPE;
        case INFO:
            return INFO_ANNOTATION_TYPE;
        default:
            // Any other severity is not annotated.
            return null;
        }
    }

    private static int markerSeverity(String annotationType) {
        if (ERROR_ANNOTATION_TYPE.equals(annotationType)) {
            return IMarker.SEVERITY_ERROR;
        }
        if (WARNING_ANNOTATION_TYPE.equals(annotationType)) {
            return IMarker.SEVERITY_WARNING;
        }
        // Every type that is not error or warning, including info, gives an info marker.
        return IMarker.SEVERITY_INFO;
    }
}
