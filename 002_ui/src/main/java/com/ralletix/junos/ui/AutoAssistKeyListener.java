package com.ralletix.junos.ui;

import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.swt.events.KeyEvent;

/**
 * Auto-assist listener that also stores every typed character in CompletionAssistant.lastKeyChar.
 */
public final class AutoAssistKeyListener extends
        ContentAssistant.AutoAssistListener {

    /**
     * Never assigned here; the outer assistant is bound through the qualified super call.
     */
    private CompletionAssistant assistant;

    protected AutoAssistKeyListener(final CompletionAssistant autoAssistant) {
        autoAssistant.super();
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        // Stored before delegating, so an assist the superclass opens from this key already sees
        // the character.
        CompletionAssistant.lastKeyChar = event.character;
        super.keyPressed(event);
    }

}
