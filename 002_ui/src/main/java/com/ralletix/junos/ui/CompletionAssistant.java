/*
 * Extends the JFace content assistant so that the key last seen by its auto-assist listener is
 * available to CommandCompletionProcessor, which checks it for '?' and then resets it. The key is
 * kept in a static volatile field, so it is shared by all instances and visible across threads.
 * completePrefixQuietly runs prefix completion with the processor's unmatched-entry flag
 * temporarily replaced.
 */
package com.ralletix.junos.ui;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.swt.events.KeyEvent;

public final class CompletionAssistant extends ContentAssistant {

    /**
     * The value '\0' means that no key is recorded.
     */
    static volatile char lastKeyChar = '\0';

    @Override
    protected AutoAssistListener createAutoAssistListener() {
        return new AutoAssistKeyListener(this);
    }
    
    /**
     * The previous flag is restored in finally, even if completion throws; the cast requires the
     * default content type's processor to be a CommandCompletionProcessor.
     */
    final String completePrefixQuietly(final boolean unmatchedAllowed) {
        CommandCompletionProcessor cc
                = (CommandCompletionProcessor) getContentAssistProcessor(
                        IDocument.DEFAULT_CONTENT_TYPE);
        boolean state = cc.isUnmatchedAllowed();
        try {
            cc.setUnmatchedAllowed(unmatchedAllowed);
            return super.completePrefix();
        } finally {
            cc.setUnmatchedAllowed(state);
        }
    }

    static char getLastKeyChar() {
        return lastKeyChar;
    }

    static void resetLastKeyChar() {
        lastKeyChar = '\0';
    }

    /**
     * Auto-assist listener that also stores every typed character in CompletionAssistant.lastKeyChar.
     * It is nested here because ContentAssistant.AutoAssistListener is visible to subclasses of
     * ContentAssistant only.
     */
    static final class AutoAssistKeyListener extends
            ContentAssistant.AutoAssistListener {

        private CompletionAssistant assistant;

        protected AutoAssistKeyListener(final CompletionAssistant autoAssistant) {
            autoAssistant.super();
        }

        @Override
        public void keyPressed(final KeyEvent event) {
            CompletionAssistant.lastKeyChar = event.character;
            super.keyPressed(event);
        }

    }

}
