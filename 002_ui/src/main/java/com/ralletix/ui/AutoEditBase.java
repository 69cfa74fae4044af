package com.ralletix.ui;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;

/**
 * Base of the auto edits of configuration documents, deciding which typed commands an auto edit
 * may change.
 */
public abstract class AutoEditBase implements IAutoEditStrategy {

    /**
     * Returns whether an auto edit should handle a command: one the editor still carries out,
     * typed at one place of a parsed configuration document, outside a rewrite of the document.
     *
     * @param document
     *     the document.
     * @param command
     *     the command.
     * @return {@code true} if the command may be changed.
     */
    protected boolean shouldHandle(IDocument document, DocumentCommand command) {
        // This rejects commands another strategy has turned off, and commands that do not lie
        // wholly in the document. For example, offset 10 with length 5 is rejected in a
        // 12-character document.
        if (!command.doit || command.offset < 0 || command.offset + command.length > document.getLength()) {
            return false;
        }
        if (!(document instanceof ParsingDocument)) {
            return false;
        }
        final ParsingDocument parsing = (ParsingDocument) document;
        // Edits applied in a rewrite session, such as a paste or a format, are not typing.
        return parsing.getParsed() != null && parsing.getActiveRewriteSession() == null;
    }
}
