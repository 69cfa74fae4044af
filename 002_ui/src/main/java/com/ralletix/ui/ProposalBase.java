package com.ralletix.ui;

import com.ralletix.core.CommandDescriptionsProvider;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A content assist proposal that replaces the text typed at an offset with its replacement
 * string, optionally followed by the character that accepted it, and places the caret after
 * what it inserted. It keeps the viewer it is shown in and the command descriptions its
 * information popup shows.
 */
public abstract class ProposalBase implements ICompletionProposal, ICompletionProposalExtension,
    ICompletionProposalExtension2, ICompletionProposalExtension3, ICompletionProposalExtension4 {

    private final String replacementString;
    private final int replacementOffset;
    private final int replacementLength;

    /** The offset the caret goes to once the proposal is applied; -1 before it is applied. */
    private int cursorPosition = -1;

    private boolean autoInsertable = true;

    /** The text typed for the proposal when it was last validated. */
    private String validatedPrefix;

    private ITextViewer viewer;

    private CommandDescriptionsProvider commandDescriptions;

    /**
     * Creates the proposal.
     *
     * @param replacementString
     *     the text inserted.
     * @param replacementOffset
     *     the offset of the text replaced.
     * @param replacementLength
     *     the length of the text replaced.
     */
    protected ProposalBase(String replacementString, int replacementOffset, int replacementLength) {
        this.replacementString = replacementString;
        this.replacementOffset = replacementOffset;
        this.replacementLength = replacementLength;
    }

    /**
     * Returns the text inserted.
     *
     * @return the replacement string.
     */
    protected String getReplacementString() {
        return replacementString;
    }

    @Override
    public void apply(IDocument document) {
        // Behaves as if the caret stood at the end of the replaced text, with no trigger; char 0
        // is never in the trigger list.
        apply(document, (char) 0, replacementOffset + replacementLength);
    }

    /**
     * Replaces the text from the replacement offset to the caret, and the text that was to be
     * replaced, with the replacement string followed by the trigger character if it is one.
     */
    @Override
    public void apply(IDocument document, char trigger, int offset) {
        final char[] triggers = getTriggerCharacters();
        // The accepting character is kept only if it is listed in getTriggerCharacters. The base
        // list is null, so without an override no trigger is ever added.
        final boolean isTrigger = triggers != null && new String(triggers).indexOf(trigger) >= 0;
        try {
            insert(document, offset, isTrigger ? String.valueOf(trigger) : "");
        } catch (BadLocationException ex) {
            // Errors go to the status line instead of being thrown, and cursorPosition then keeps
            // its previous value.
            showError(ex.getLocalizedMessage());
        }
    }

    @Override
    public void apply(ITextViewer textViewer, char trigger, int stateMask, int offset) {
        // Records the viewer, so an information popup shown after applying can read it.
        this.viewer = textViewer;
        apply(textViewer.getDocument(), trigger, offset);
    }

    /**
     * Applies the proposal followed by a trigger string, placing the caret after the trigger.
     *
     * @param document
     *     the document.
     * @param offset
     *     the offset of the caret.
     * @param trigger
     *     the text that accepted the proposal.
     * @throws BadLocationException
     *     if the replaced text is not in the document.
     */
    protected void applyWithTrigger(EditableDocument document, int offset, String trigger) throws BadLocationException {
        // Unlike apply, the trigger here is not checked against getTriggerCharacters and may be
        // longer than one character.
        insert(document, offset, trigger);
    }

    private void insert(IDocument document, int offset, String trigger) throws BadLocationException {
        // Also replaces text typed past the original range. With offset 10, length 3 and the caret
        // at 15, 5 characters are replaced.
        final int length = Math.max(replacementLength, offset - replacementOffset);
        document.replace(replacementOffset, length, replacementString + trigger);
        // Puts the caret after the insertion. For example, "interface" plus " " at offset 10 puts
        // it at 20.
        cursorPosition = replacementOffset + replacementString.length() + trigger.length();
    }

    /**
     * Sets the offset the caret goes to once the proposal is applied.
     *
     * @param cursorPosition
     *     the offset.
     */
    protected void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    /**
     * Returns the offset the caret goes to once the proposal is applied.
     *
     * @return the offset, or -1 before the proposal is applied.
     */
    protected int getCursorPosition() {
        return cursorPosition;
    }

    @Override
    public Point getSelection(IDocument document) {
        // Returning null leaves the selection alone, which is what happens before the proposal is
        // applied.
        return (cursorPosition >= 0) ? new Point(cursorPosition, 0) : null;
    }

    /**
     * Returns whether the text typed for the proposal is a prefix of its replacement string,
     * ignoring case.
     *
     * @param prefix
     *     the typed text.
     * @return {@code true} if the proposal still fits.
     */
    protected boolean isValidPrefix(String prefix) {
        // A prefix longer than the replacement never matches, and an empty prefix always does.
        return replacementString.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    @Override
    public boolean validate(IDocument document, int offset, DocumentEvent event) {
        // The caret moved before the start of the proposal, for example by deleting past it.
        if (offset < replacementOffset) {
            return false;
        }
        try {
            // Kept for isAmbiguous, so only the most recent validation counts.
            validatedPrefix = document.get(replacementOffset, offset - replacementOffset);
        } catch (BadLocationException ex) {
            return false;
        }
        return isValidPrefix(validatedPrefix);
    }

    @Override
    public boolean isValidFor(IDocument document, int offset) {
        // This also updates validatedPrefix.
        return validate(document, offset, null);
    }

    /**
     * Returns whether the text typed before an offset is exactly the replacement string.
     *
     * @param document
     *     the document.
     * @param offset
     *     the offset of the caret.
     * @return {@code true} for an exact match.
     */
    public boolean isExactMatch(IDocument document, int offset) {
        // Checking the length first avoids reading the document. Unlike isValidPrefix, this match
        // is case-sensitive.
        if (offset - replacementOffset != replacementString.length()) {
            return false;
        }
        try {
            return replacementString.equals(document.get(replacementOffset, offset - replacementOffset));
        } catch (BadLocationException ex) {
            return false;
        }
    }

    /**
     * Returns whether the text typed for the proposal when it was last validated matches the
     * replacement string only when case is ignored, so the word typed may mean another
     * proposal as well and the user should choose.
     *
     * @return {@code true} if the match is ambiguous.
     */
    public boolean isAmbiguous() {
        // Typing "Interface" for "interface" is ambiguous; "interface" and "int" are not.
        return validatedPrefix != null && validatedPrefix.equalsIgnoreCase(replacementString)
            && !validatedPrefix.equals(replacementString);
    }

    /**
     * Sets whether the proposal may be inserted without the user choosing it.
     *
     * @param autoInsertable
     *     {@code true} to allow that.
     */
    public void setAutoInsertable(boolean autoInsertable) {
        this.autoInsertable = autoInsertable;
    }

    @Override
    public boolean isAutoInsertable() {
        return autoInsertable;
    }

    /**
     * Sets the viewer the proposal is shown in.
     *
     * @param viewer
     *     the viewer.
     */
    public void setViewer(ITextViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Returns the viewer the proposal is shown in.
     *
     * @return the viewer, or {@code null} for a proposal built without one.
     */
    public ITextViewer getTextViewer() {
        return viewer;
    }

    /**
     * Sets the command descriptions the information popup of the proposal shows.
     *
     * @param commandDescriptions
     *     the command descriptions.
     */
    public void setCommandDescriptions(CommandDescriptionsProvider commandDescriptions) {
        this.commandDescriptions = commandDescriptions;
    }

    /**
     * Returns the command descriptions the information popup of the proposal shows.
     *
     * @return the command descriptions.
     */
    public CommandDescriptionsProvider getInfoInput() {
        return commandDescriptions;
    }

    /**
     * Shows an error of applying the proposal in the status line of the active editor.
     *
     * @param message
     *     the error message.
     */
    protected void showError(String message) {
        // With no active window, page or editor, the message is dropped.
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        final IWorkbenchPage page = (window != null) ? window.getActivePage() : null;
        final IEditorPart editor = (page != null) ? page.getActiveEditor() : null;
        if (editor != null) {
            editor.getEditorSite().getActionBars().getStatusLineManager().setErrorMessage(message);
        }
    }

    /**
     * Remembers the viewer the proposal is shown in while it is selected.
     */
    @Override
    public void selected(ITextViewer textViewer, boolean smartToggle) {
        // Selection records the viewer too, so it is known even if the proposal is never applied.
        this.viewer = textViewer;
    }

    /**
     * Nothing is shown for a selected proposal, so nothing is taken down when it is left.
     */
    @Override
    public void unselected(ITextViewer textViewer) {
        // The viewer is kept: the proposal's information popup may still read it.
    }

    @Override
    public String getDisplayString() {
        return replacementString;
    }

    @Override
    public String getAdditionalProposalInfo() {
        return null;
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public IContextInformation getContextInformation() {
        return null;
    }

    @Override
    public char[] getTriggerCharacters() {
        return null;
    }

    @Override
    public int getContextInformationPosition() {
        // Context information is anchored just after the inserted text, whether or not a trigger
        // followed it.
        return replacementOffset + replacementString.length();
    }

    @Override
    public IInformationControlCreator getInformationControlCreator() {
        return null;
    }

    @Override
    public CharSequence getPrefixCompletionText(IDocument document, int completionOffset) {
        // Prefix completion offers the whole replacement string, starting from replacementOffset.
        return replacementString;
    }

    @Override
    public int getPrefixCompletionStart(IDocument document, int completionOffset) {
        return replacementOffset;
    }
}
