package com.ralletix.junos.ui;

import com.ralletix.core.ConfigPart;
import com.ralletix.core.DocumentPosition;
import com.ralletix.core.Edit;
import com.ralletix.core.ErrorFormatter;
import com.ralletix.core.LogLevel;
import com.ralletix.core.NodeLookup;
import com.ralletix.core.Ordering;
import com.ralletix.core.ParseNode;
import com.ralletix.core.ParseResult;
import com.ralletix.core.PartMatch;
import com.ralletix.core.Severity;
import com.ralletix.core.Snippet;
import com.ralletix.core.TextPosition;
import com.ralletix.core.TextRange;
import com.ralletix.core.DocumentContent;
import com.ralletix.core.LogUtil;
import com.ralletix.core.FormatResult;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.Part;
import com.ralletix.junos.core.ConfigDocument;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.Annotatable;
import com.ralletix.junos.core.ConfigurationContainer;
import com.ralletix.junos.core.ConfigurationSection;
import com.ralletix.junos.core.JunosSchema;
import com.ralletix.junos.core.ConfigurationStatement;
import com.ralletix.junos.core.PasteTemplates;
import com.ralletix.junos.core.Tokens;
import com.ralletix.ui.DocumentContext;
import com.ralletix.ui.OffsetPosition;
import com.ralletix.ui.ParsingDocument;
import com.ralletix.ui.RalletixUi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.ITextSelection;

@SuppressWarnings("synthetic-access")
public final class ConfigurationDocument extends ParsingDocument
{
    private Configuration parsedConfiguration;
    private JunosSchema schema;
    /** The text selected in the editor, recorded as the editor's selection changes. */
    private int selectionOffset;
    private int selectionLength;

    ConfigurationDocument(DocumentContext context, String contentId, IPath path,
        ConfigDocument holder, JunosSchema schema, boolean reload, IProgressMonitor monitor)
    {
        super(context, holder);
        
        this.schema = schema;

        final Configuration parsed;
        // On reload the holder must already hold a parsed result; otherwise the content is parsed
        // now from the holder.
        if (reload)
        {
            parsed = holder.getEditor();
            if (parsed == null)
            {
                throw new IllegalStateException(String.format(
                    "JunosConfigurationHolder has not been parsed: %s", path));
            }
            initContent(holder.getContent());
        }
        else
        {
            // The path is made relative before conversion, so the file passed to the parser is
            // relative to the workspace root.
            File file = (path != null) ? path.makeRelative().toFile() : null;

            holder.releaseEditor();

            parsed = holder.createEditor(contentId, file, schema, monitor, true);
            // The holder's own text is what was parsed, so the document shows that text; nothing
            // is attached yet, so setting it reparses nothing.
            if (!holder.getText().equals(get()))
            {
                set(holder.getText());
            }
        }
        setParsedConfiguration(parsed);
    }

    private ConfigurationDocument(DocumentContent content, JunosSchema schema)
    {
        super(null, content);

        this.schema = schema;

        final Configuration parsed = Configuration.createConfiguration(get(), null, null,
            content.getContentId(), content.getResource().getDisplayName());

        setParsedConfiguration(parsed);
    }

    public final Configuration getParsedConfiguration()
    {
        return parsedConfiguration;
    }

    /**
     * Takes over the configuration that a commit left in the editor's holder: when its text differs
     * from the document's, it replaces it and is reparsed like any other change.
     * 
     * @param holder
     */
    public final void setConfiguration(ConfigDocument holder)
    {
        final Runnable update = () -> {
            if (!holder.getText().equals(get()))
            {
                set(holder.getText());
            }
        };
        // The editor's widgets follow the document on the display's thread only.
        if (org.eclipse.swt.widgets.Display.getCurrent() == null && org.eclipse.ui.PlatformUI.isWorkbenchRunning())
        {
            org.eclipse.ui.PlatformUI.getWorkbench().getDisplay().syncExec(update);
        }
        else
        {
            update.run();
        }
    }

    /**
     * Records the text selected in the editor that shows this document.
     * 
     * @param offset
     * @param length
     */
    final void setSelection(int offset, int length)
    {
        selectionOffset = offset;
        selectionLength = length;
    }

    /**
     * @return the lines and columns of the text selected in the editor, as snippets are taken
     *         from it.
     */
    public final TextRange getSelection()
    {
        return createRange(new OffsetPosition(this, selectionOffset),
            new OffsetPosition(this, selectionOffset + selectionLength));
    }

    /**
     * Sets the parsed configuration instance for this document.
     * 
     * @param parsed
     */
    private void setParsedConfiguration(Configuration parsed)
    {
        // The old configuration's positions category is removed and the document detached before
        // replacing it, so the old parse stops tracking this document; a failure is only logged.
        if (parsedConfiguration != null)
        {
            try
            {
                removePositionCategory("__configuration_positions");
                parsedConfiguration.detachDocument(this);
            }
            catch (BadPositionCategoryException ex)
            {
                LogUtil.log(getLogger(), ex);
            }
        }
        
        this.parsedConfiguration = parsed;

        if (parsed != null)
        {
            // The document's schema is pushed into every configuration it takes on.
            parsed.setSchema(schema);
            attachParsed(parsed);
        }
    }

    @Override
    protected final void setContent(DocumentContent content)
    {
        super.setContent(content);
    }

    public final JunosSchema getSchema()
    {
        return schema;
    }

    @Override
    public final void refreshSchema()
    {
        super.refreshSchema();

        // The schema is read back from the configuration, as the base refresh may change it there.
        if (parsedConfiguration != null)
        {
            schema = parsedConfiguration.getSchema();
        }
    }

    /**
     * @param offset
     * @return a {@code ConfigNode}.
     */
    public final ConfigNode getNodeAt(int offset, boolean strict)
    {
        return (ConfigNode) super.findNode(offset, strict);
    }

    /**
     * @param startOffset
     * @param range
     * @return an {@code ITextSelection}.
     */
    public final ITextSelection formatRange(int startOffset, int range)
    {
        int start = startOffset, end = start + range;

        try
        {
            // Find the exact nodes at the text range.

            DocumentPosition startDocPos = new OffsetPosition(this, start);
            NodeLookup startNl = parsedConfiguration.findNodeAt(startDocPos, ConfigurationContainer.class,
                false);
            DocumentPosition endDocPos = new OffsetPosition(this, end);
            NodeLookup endNl = parsedConfiguration.findNodeAt(endDocPos, ConfigurationContainer.class, true);

            // Expand the text range to full-line boundaries.

            TextPosition startTextPos, endTextPos;
            startTextPos = new TextPosition(startDocPos.getLine(), 1);
            // Extends the end to past the last character of its line; getLineLength takes a
            // zero-based line, hence the -1, while columns start at 1.
            endTextPos = new TextPosition(endDocPos.getLine(),
                getLineLength(endDocPos.getLine() - 1) + 1);

            // Find the containing nodes for the expanded text range.

            NodeLookup startLineNl = parsedConfiguration.findNodeAt(startTextPos, ConfigurationContainer.class, false);
            NodeLookup endLineNl = parsedConfiguration.findNodeAt(endTextPos, ConfigurationContainer.class, true);

            // Span from the start node to the end node.

            ConfigurationContainer node = (ConfigurationContainer) ((ConfigurationContainer) startLineNl.getNode()).findCommonPart((Part) endLineNl.getNode());
            // A statement whose own line is in the range is formatted with its siblings, by the
            // statement that holds it.
            if (!node.isRoot() && TextPosition.compare(node.getStart(), startTextPos) != Ordering.BEFORE)
            {
                node = node.getParentSection();
            }

            // Perform the format operation.

            TextRange textRange = new TextRange(startTextPos, endTextPos);
            FormatResult formatted = node.format(textRange);
            Edit edit = (formatted == null) ? null : new Edit(offsetOf(formatted.getOldStart()),
                offsetOf(formatted.getOldEnd()) - offsetOf(formatted.getOldStart()), formatted.getText());

            // Adjust the start and end offsets to the exact nodes.

            if (edit != null)
            {
                applyEdits(new Edit[] { edit });

                // Offsets are taken again from the exact-node lookups after the edit, because the
                // edit shifts text.
                start = offsetOfLookup(startNl);
                end = offsetOfLookup(endNl);
            }
        }
        catch (Exception ex)
        {
            // After any failure the parse is resynced from the text so the tree matches the
            // document before the error is rethrown.
            try
            {
                resyncParse();
            }
            catch (BadLocationException resyncEx)
            {
                getLogger().warn(
                    "Attempt to resync configuration parsing after formatting error failed", resyncEx);
            }
            throw new JunosUiException(ErrorMessage.FAILED_TO_FORMAT_CONFIGURATION, ex,
                ErrorFormatter.format(ex));
        }
        return createSelection(start, end);
    }
    
    public final ITextSelection toggleInactive(String state, int offset, int range)
    {
        // Selection start and end, shifted after each replace so the returned selection follows
        // the edited text.
        final int[] offsets = new int[] { offset, offset + range };
        try
        {
            final List<ConfigPart> parts = getPartsInRange(offset, range);
            
            // All replacements run in one sequential rewrite session, ended in finally even on
            // error.
            final DocumentRewriteSession session = startRewriteSession(DocumentRewriteSessionType.STRICTLY_SEQUENTIAL);
            
            try
            {
                for (ConfigPart part: parts)
                {
                    final ConfigNode node = (ConfigNode) part;
                    
                    if (!node.isAnnotation())
                        continue;
                    
                    final PartMatch match = node.findMatch(state);
                    
                    // If the state option is already present, remove it.
                    if (match != null)
                    {
                        final int start = offsetOf(match.getStart());
                        final ConfigPart nextPart = match.getNextPart();
                        if (nextPart != null)
                        {
                            final int end = offsetOf(nextPart.getStart());
                            // Deletes the state word together with the text up to the next part.
                            replace(start, end - start, "");
                            
                            shiftOffsets(offsets, end, start);
                        }
                        else
                        {
                            RalletixUi.log(getLogger(), LogLevel.WARN,
                                "No next part for " + match.getPartName());
                        }
                    }
                    else
                    {
                        // Insert the state before the first option.
                        
                        if (!node.getOptions().isEmpty() && !Tokens.DEFAULT_TOKEN.equals(state))
                        {
                            final ConfigPart firstOption = (ConfigPart) node.getOptions().get(0);
                            
                            final int start = offsetOf(firstOption.getStart());
                            
                            replace(start, 0, state + ": ");
                            
                            // Shifts by the inserted length plus the colon and space, e.g.
                            // "inactive: " moves later offsets by 10.
                            shiftOffsets(offsets, start, start + state.length() + 2);
                        }
                        else
                        {
                            // Otherwise insert it before the default option.
                            
                            final ConfigPart defaultOption = node.getDefaultOption();
                               
                            final int start = offsetOf(defaultOption.getStart());
                            
                            replace(start, 0, state + ": ");
                            
                            shiftOffsets(offsets, start, start + state.length() + 2);
                        }
                    }
                }
            }
            finally
            {
                stopRewriteSession(session);
            }
        }
        catch (Exception ex)
        {
            try
            {
                resyncParse();
            }
            catch (BadLocationException resyncEx)
            {
                getLogger().warn("Attempt to resync configuration parsing after \"toggle inactive\" error failed",
                        resyncEx);
            }
            throw new JunosUiException(ErrorMessage.FAILED_TO_TOGGLE_INACTIVE, ex,
                ErrorFormatter.format(ex));
        }
        return createSelection(offsets[0], offsets[1]);
    }
    
    /**
     * Offsets at or after from move by to minus from; for a deletion (to below from), offsets
     * inside the removed span are clamped to to.
     */
    private static void shiftOffsets(int[] offsets, int from, int to)
    {
        for (int i = 0; i < offsets.length; i++)
        {
            if (offsets[i] >= from)
            {
                offsets[i] += (to - from);
            }
            else if (offsets[i] >= to)
            {
                offsets[i] = to;
            }
        }
    }
    
    public final ITextSelection editAnnotation(int offset)
    {
        try
        {
            ConfigNode node = getNodeAt(offset, true);
            // Climbs to the nearest part that takes an annotation, the statement the caret is in
            // or the annotation of; with none, the caret stays at offset and nothing is edited.
            while (!(node instanceof Annotatable))
            {
                final ConfigNode parent = node.getParent();
                
                if (parent != null)
                {
                    node = parent;
                }
                else
                {
                    return createSelection(offset, offset);
                }
            }
            final Annotatable annotatable = (Annotatable) node;
            
            // Apply the annotation edit when there is one.
            final Edit edit = toEdit(annotatable.getEdit());
            if (edit != null)
            {
                applyEdits(new Edit[] { edit });
            }
            
            // Place the caret at the annotation target when there is one.
            if (annotatable.hasTarget())
            {
                return createSelectionAt(offsetOf(annotatable.getTarget()));
            }
        }
        catch (Exception ex)
        {
            try
            {
                resyncParse();
            }
            catch (BadLocationException resyncEx)
            {
                getLogger().warn("Attempt to resync configuration parsing after \"edit annotation\" error failed",
                    resyncEx);
            }
            throw new JunosUiException(ErrorMessage.FAILED_TO_EDIT_ANNOTATION, ex,
                ErrorFormatter.format(ex));
        }
        // Also reached when the annotation has no target.
        return createSelection(offset, offset);
    }

    /**
     * Puts each snippet under its path: inside the deepest block of the path that the
     * configuration has, wrapped in blocks for the rest of the path. A missing statement of a kind
     * that "Paste and create" names gets that name; any other is made as the path has it. A
     * statement made for one snippet holds the next snippets under the same path.
     * 
     * @param snippets
     * @return the selection of the pasted text.
     */
    public final ITextSelection pasteSnippets(Snippet[] snippets)
    {
        int first = getLength();
        int last = 0;
        final Map<String, String> made = new HashMap<String, String>();
        for (Snippet snippet : snippets)
        {
            final String[] statements = snippet.getStatements();
            ConfigurationContainer holder = parsedConfiguration;
            int used = 0;
            for (boolean found = true; found && used < statements.length;)
            {
                found = false;
                final String path = pathTo(statements, used);
                ConfigurationContainer next = holder;
                for (ConfigurationSection child : holder.getChildSections())
                {
                    if (child instanceof ConfigurationStatement && ((ConfigurationStatement) child).getEndTerminator() != null
                        && ((ConfigurationStatement) child).getStartTerminator() != null
                        && String.join(" ", child.getParameterLabels()).equals(made.getOrDefault(path, statements[used])))
                    {
                        next = (ConfigurationContainer) child;
                        found = true;
                        // A statement this paste made is the last of its name in its block, after
                        // those that earlier pastes made.
                        if (!made.containsKey(path))
                        {
                            break;
                        }
                    }
                }
                if (found)
                {
                    holder = next;
                    used++;
                }
            }
            // The blocks found so far are the depth the pasted lines start at.
            final int depth = used;
            final List<String> opened = new ArrayList<String>();
            for (; used < statements.length; used++)
            {
                final String[] words = statements[used].split(" ", 2);
                final String name = PasteTemplates.templates.getProperty(words[0]);
                opened.add((name != null && words.length > 1) ? words[0] + " " + name : statements[used]);
                made.put(pathTo(statements, used), opened.get(opened.size() - 1));
            }
            final StringBuilder text = new StringBuilder();
            for (int i = 0; i < opened.size(); i++)
            {
                text.append(Configuration.INDENT_SPACES.repeat(depth + i)).append(opened.get(i)).append(" {\n");
            }
            final String[] lines = snippet.getText().split("\n");
            final int own = lines[0].length() - lines[0].replaceAll("^ +", "").length();
            for (String line : lines)
            {
                text.append(Configuration.INDENT_SPACES.repeat(depth + opened.size())).append(line.substring(Math.min(own, line.length() - line.replaceAll("^ +", "").length()))).append('\n');
            }
            for (int i = opened.size() - 1; i >= 0; i--)
            {
                text.append(Configuration.INDENT_SPACES.repeat(depth + i)).append("}\n");
            }
            // The lines go before the line that closes the block, or at the end of the text.
            int offset = getLength();
            if (holder instanceof ConfigurationStatement)
            {
                offset = offsetOf(new TextPosition(((ConfigurationStatement) holder).getEndTerminator().getStart().getLine(), 1));
            }
            else if (offset > 0 && !get().endsWith("\n"))
            {
                text.insert(0, '\n');
            }
            try
            {
                replace(offset, 0, text.toString());
            }
            catch (BadLocationException ex)
            {
                throw new IllegalStateException("Paste out of document", ex);
            }
            first = Math.min(first, offset);
            last = Math.max(last, offset + text.length());
        }
        return createSelection(Math.min(first, last), last);
    }

    /**
     * The statements of a path down to and with the one at {@code last}, one a line.
     */
    private static String pathTo(String[] statements, int last)
    {
        return String.join("\n", Arrays.asList(statements).subList(0, last + 1));
    }

    /**
     * Reparses the text for a document position range.
     * 
     * @param start
     * @param end
     */
    protected final void reparseRange(DocumentPosition start, DocumentPosition end)
    {
        try
        {
            // The lock is held across parse and subtree reparse and released in finally.
            parsedConfiguration.getLock().lock("Reparse");

            ConfigNode node = parsedConfiguration.parseRange(start, end, true);
            ConfigNode expanded = node.getExpandedNode();
            // When the parse widens to cover unparsed text, the wider node is prepared before
            // reparsing it.
            if (expanded != node)
            {
                getLogger().info("Expanded reparse from {} to {} for unparsed text", node, expanded);

                prepareNode(expanded);
            }
            reparseSubtree(expanded, start, end, false);
        }
        finally
        {
            parsedConfiguration.getLock().unlock();
        }
    }

    /**
     * Reparse a node for a document range.
     * 
     * @param node
     * @param start
     * @param end
     * @param force
     */
    private void reparseSubtree(ConfigNode node, DocumentPosition start, DocumentPosition end,
        boolean force)
    {
        for (;;)
        {
            boolean isComplete = node.isComplete();

            DocumentPosition nodeStart = new OffsetPosition(this, offsetOf(node.getStart()));
            // The reparse range is the union of the node's span and the edited range.
            if (TextPosition.compare(start, nodeStart) == Ordering.BEFORE)
            {
                nodeStart = start;
            }
            DocumentPosition nodeEnd = new OffsetPosition(this, offsetOf(node.getEnd()));
            if (TextPosition.compare(end, nodeEnd) == Ordering.AFTER)
            {
                nodeEnd = end;
            }
            DocumentPosition docEnd;
            // An open-ended node reaches to the document end when that lies after it.
            if (node.isOpenEnded()
                && TextPosition.compare(docEnd = new OffsetPosition(this, getLength()), nodeEnd) == Ordering.AFTER)
            {
                nodeEnd = docEnd;
            }
            // With either end deleted, the whole document is reparsed.
            if (nodeStart.isDeleted() || nodeEnd.isDeleted())
            {
                getLogger().warn("Common parent should not have deleted end: {}", node);
                nodeStart = new OffsetPosition(this, 0);
                nodeEnd = new OffsetPosition(this, getLength());
            }

            // A section takes over the parse of the range's current text, so what was typed is
            // read; other nodes lay out their parts again.
            if (node instanceof ConfigurationSection)
            {
                ((ConfigurationSection) node).replaceContent(get().substring(offsetOf(nodeStart),
                    offsetOf(nodeEnd)), createRange(nodeStart, nodeEnd), force);
            }
            else
            {
                node.reparse(createRange(nodeStart, nodeEnd), new TextRange(start, end), force);
            }
            
            ConfigNode expanded = node.getExpandedNode();
            // Loops, forcing, while a node becomes incomplete at warning severity or lower, or
            // expands; it stops only when neither happens.
            if ((!node.isComplete() && isComplete
                && Severity.WARNING.compareTo(node.getMaxSeverity()) >= 0) || expanded != node)
            {
                getLogger().warn("{} now has unparsed text after reparsing.  Returning to reparse {}",
                    node, expanded);

                node = expanded;
                force = true;
                continue;
            }
            break;
        }
    }

    @Override
    protected final void dispose()
    {
        super.dispose();

        // The schema is cleared first, so the null configuration set next gets no schema.
        schema = null;

        setParsedConfiguration(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ParseNode findNode(int offset, boolean strict)
    {
        return getNodeAt(offset, strict);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ParseResult getParseResult()
    {
        return parsedConfiguration;
    }
}
