/*
 * Supplies content-assist proposals for Junos configuration documents in a JFace text viewer.
 * proposalsFor accepts only a ConfigurationDocument and hands it to buildProposals. buildProposals
 * finds the insert point in the parsed configuration and may remove a '?' the user just typed. It
 * then picks the configuration part that gives the proposals their context and turns each
 * CompletionEntry into a ContentProposal. The '?' handling relies on CompletionAssistant recording
 * the last key pressed, which this class reads and then clears. The allowUnmatched flag, switched
 * by CompletionAssistant around prefix completion, decides whether entries without a label still
 * become proposals.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.CommandDescriptionsProvider;
import com.ralletix.core.ConfigNode;
import com.ralletix.core.ContextLogger;
import com.ralletix.core.EditLocation;
import com.ralletix.core.InsertPoint;
import com.ralletix.core.LogContext;
import com.ralletix.core.LogLevel;
import com.ralletix.core.Relation;
import com.ralletix.core.TextPosition;
import com.ralletix.junos.core.JunosConfigurationPart;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.FixedCommandDescriptions;
import com.ralletix.junos.core.KeywordNode;
import com.ralletix.junos.core.Parameter;
import com.ralletix.junos.core.CompletionEntry;
import com.ralletix.ui.DocumentLocation;
import com.ralletix.ui.ResourceCache;
import com.ralletix.ui.RalletixUi;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.ui.services.IDisposable;
import org.slf4j.Logger;

public final class CommandCompletionProcessor implements
        IContentAssistProcessor, IDisposable {

    private static final char QUESTION_MARK = '?';
    private static final char[] AUTO_ACTIVATION_CHARS = new char[] {QUESTION_MARK};

    /**
     * Shared empty result, returned instead of null whenever nothing can be proposed.
     */
    private static final ContentProposal[] NO_PROPOSALS = new ContentProposal[0];

    private final CommandDescriptionsProvider commandDescriptions;
    private final ResourceCache   resources = new ResourceCache();

    /**
     * While true, completion entries without a label still become proposals, though never
     * auto-insertable ones.
     */
    private boolean allowUnmatched = true;
    /**
     * Holds the text of the last runtime exception thrown while building proposals and is reported
     * through getErrorMessage; only proposalsFor assigns it.
     */
    private String  errorMessage;

    /**
     * The provider is rejected up front because every proposal built later is handed this same
     * provider.
     */
    public CommandCompletionProcessor(final CommandDescriptionsProvider commandDescriptions) {
        if (commandDescriptions == null) {
            throw new NullPointerException(this.getClass().getSimpleName()
                    + ": missing commandDescriptionsProvider");
        }
        this.commandDescriptions = commandDescriptions;
    }

    private CommandDescriptionsProvider getCommandDescriptions() {
        return commandDescriptions;
    }

    @Override
    public ICompletionProposal[] computeCompletionProposals(
            final ITextViewer viewer, final int offset) {
        return proposalsFor(viewer, offset);
    }

    /**
     * Any document other than a ConfigurationDocument yields no proposals; a failure is recorded
     * for getErrorMessage and then rethrown, so the assist framework still sees it.
     */
    public ContentProposal[] proposalsFor(final ITextViewer viewer,
            final int offset) {
        if (viewer.getDocument() instanceof ConfigurationDocument) {
            ConfigurationDocument document = (ConfigurationDocument) viewer.getDocument();
            try {
                return buildProposals(viewer, document, offset);
            }
            catch (RuntimeException e) {
                errorMessage = e.toString();
                throw e;
            }
        }
        return NO_PROPOSALS;
    }

    /**
     * offset is reassigned below, because removing a typed '?' moves the caret one position to the
     * left.
     */
    private ContentProposal[] buildProposals(final ITextViewer viewer,
            final ConfigurationDocument document, int offset) {
        // The insert point is found against the parsed configuration for the nearest enclosing
        // part.
        Configuration configuration = document.getParsedConfiguration();
        DocumentLocation location = new DocumentLocation(document, offset);
        InsertPoint insertPoint = configuration.findInsertPoint(location,
                JunosConfigurationPart.class, false);
        Logger logger = new ContextLogger(getClass(), LogContext.of(configuration.getSourceName()));
        // The key comes from the static field that CompletionAssistant's key listener sets, so
        // this is true only when the last key pressed before assist ran was '?'.
        final boolean questionMark = QUESTION_MARK == CompletionAssistant.getLastKeyChar();
        if (questionMark) {
            // the '?' that triggered the assist is taken out of the document again
            try {
                // Only a '?' directly before the caret is removed, and only when the insert
                // point's node overlaps the caret and is a KeywordNode; otherwise no proposals are
                // returned and the '?' stays in the text.
                if ((offset > 0) && (QUESTION_MARK == document.getChar(offset - 1))) {
                    ConfigNode node;
                    if ((insertPoint == null) || ((node = insertPoint.getNode()) == null)
                            || (Relation.OVERLAP != insertPoint
                            .getNode().relationTo(location))) {
                        return NO_PROPOSALS;
                    }
                    if (!(node instanceof KeywordNode)) {
                        return NO_PROPOSALS;
                    }
                    // Deleting the character shifts the caret, so the offset, location and insert
                    // point are all recomputed; for example a caret at offset 10 right after the
                    // '?' becomes offset 9, where the '?' stood.
                    document.replace(offset - 1, 1, "");
                    offset -= 1;
                    location = new DocumentLocation(document, offset);
                    insertPoint = configuration.findInsertPoint(location,
                            JunosConfigurationPart.class, false);
                }
            } catch (BadLocationException e) {
                RalletixUi.log(logger, LogLevel.WARN,
                        "Failed to remove question mark from document", e);
            }
        }
        // Cleared so that a later assist not started by a key press is not taken for a '?'
        // request.
        CompletionAssistant.resetLastKeyChar();
        logger.debug("Content assist - location = {}, insertPoint={}",
                location, insertPoint);
        if (insertPoint == null) {
            return NO_PROPOSALS;
        }
        List<ContentProposal> proposals = new ArrayList<ContentProposal>();
        // Without a schema there is nothing to complete against.
        if (document.getSchema() == null) {
            return NO_PROPOSALS;
        }
        // The cast relies on the insert point having been searched with
        // JunosConfigurationPart.class.
        JunosConfigurationPart parent = (JunosConfigurationPart) insertPoint.getParent();
        int lineOffset = 0;
        if (Relation.OVERLAP == insertPoint.getRelation()) {
            TextPosition start;
            if ((start = insertPoint.getStart()).getLine() == 1) {
                lineOffset = start.getColumn() - 1;
            }
            // leave inline blocks that start with the overlapped node
            while (! parent.isRoot()) {
                // Each pass moves one level out, so nested inline parts that all begin with the
                // overlapped node are left in turn, stopping at the root or at the first part that
                // does not match.
                if (parent.isInline() && (parent.getFirstParameter() == insertPoint.getNode())) {
                    parent = parent.getParentPart();
                }
                else {
                    break;
                }
            }
        }
        JunosConfigurationPart proposalContext = parent;
        Parameter parameter = null;
        // The context starts as parent and is narrowed. After a parameter node it becomes that
        // parameter. On a parameter it becomes the parameter's handler, and that parameter is also
        // passed to getCompletions. On a child of a parameter it becomes that parameter.
        if (insertPoint.getNode() != null) {
            if (Relation.AFTER == insertPoint.getRelation()) {
                if (insertPoint.getNode().isParameter()) {
                    proposalContext = (JunosConfigurationPart) insertPoint.getNode();
                }
            } else {
                if (insertPoint.getNode().isParameter()) {
                    parameter = (Parameter) insertPoint.getNode();
                    proposalContext = parameter.getHandler();
                } else if (insertPoint.getNode().getParent().isParameter()) {
                    proposalContext = (JunosConfigurationPart) insertPoint.getNode().getParent();
                }
            }
        }
        // Entries always come from parent rather than from the narrowed context; the part found at
        // the caret and the caret's line and column are passed along to select them.
        for (CompletionEntry context : parent.getCompletions(configuration.findPartAt(location,
                JunosConfigurationPart.class, false), new EditLocation(location.getLine(), location.getColumn()),
                parameter)) {
            ContentProposal proposal = null;
            // Labelled entries are kept only if they validate against the document at the caret,
            // and they are not auto-insertable when lineOffset is 0.
            if (context.hasLabel()) {
                proposal = new ContentProposal(context, proposalContext,
                        context.getLabel(), offset - lineOffset, lineOffset);
                if (lineOffset == 0) {
                    proposal.setAutoInsertable(false);
                }
                if (! proposal.validate(document, offset, null)) {
                    proposal = null;
                }
            } else if (allowUnmatched) {
                proposal = new ContentProposal(context,
                        proposalContext, null, offset - lineOffset, lineOffset);
                proposal.setAutoInsertable(false);
            }
            
            if (proposal != null) {
                proposal.setViewer(viewer);
                proposal.setCommandDescriptions(commandDescriptions);
                proposals.add(proposal);
            }
        }
        return proposals.toArray(new ContentProposal[proposals.size()]);
    }

    /**
     * Context information is not offered; this and the related context-information methods below
     * return null.
     */
    @Override
    public IContextInformation[] computeContextInformation(
            final ITextViewer viewer, final int offset) {
        return null;
    }

    @Override
    public char[] getCompletionProposalAutoActivationCharacters() {
        return AUTO_ACTIVATION_CHARS;
    }

    @Override
    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }

    /**
     * Package-private so CompletionAssistant can save, change and restore the flag around prefix
     * completion.
     */
    boolean isUnmatchedAllowed() {
        return allowUnmatched;
    }

    void setUnmatchedAllowed(final boolean unmatchedAllowed) {
        this.allowUnmatched = unmatchedAllowed;
    }

    @Override
    public void dispose() {
        resources.dispose();
    }

    private static ContentProposal[] proposalsForText(
            final ConfigurationDocument document, final String insertionText,
            final int insertionPoint) {
        CommandCompletionProcessor completionProcessor
                = new CommandCompletionProcessor(new FixedCommandDescriptions(null,
                insertionText));
        return completionProcessor.buildProposals(null,
                document, insertionPoint);

    }
}
