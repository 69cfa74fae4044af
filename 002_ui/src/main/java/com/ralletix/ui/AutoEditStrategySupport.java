package com.ralletix.ui;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;

/**
 * Base of the auto edits that edit the document themselves before they change the typed
 * command.
 */
public abstract class AutoEditStrategySupport extends AutoEditBase {

    /**
     * Returns whether this auto edit applies to a command.
     *
     * @param document
     *     the document.
     * @param command
     *     the command.
     * @return {@code true} if it applies.
     * @see #shouldHandle(IDocument, DocumentCommand)
     */
    protected boolean isApplicable(IDocument document, DocumentCommand command) {
        // Subclasses narrow this to the commands their edit applies to.
        return shouldHandle(document, command);
    }

    /**
     * Carries out a command on the document at once, so that the auto edit can work on the text
     * as it is after the command. The command keeps its offset and text for the caller to read;
     * the caller empties it once it has edited the document, so that it is not carried out twice.
     *
     * @param document
     *     the document.
     * @param command
     *     the command.
     * @throws BadLocationException
     *     if the command lies outside the document.
     */
    protected void applyCommand(EditableDocument document, DocumentCommand command) throws BadLocationException {
        // A command with null text is applied as a deletion.
        document.replace(command.offset, command.length, (command.text != null) ? command.text : "");
        // Zeroing the length stops the command from replacing text a second time. Its text is
        // still inserted unless the caller empties it.
        command.length = 0;
    }
}
