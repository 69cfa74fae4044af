package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralletix.core.DocumentSource;

import org.junit.jupiter.api.Test;

/**
 * The editor of a configuration document opened and released from several threads.
 */
class ConfigDocumentTest {

    /**
     * Opening with a schema waits for a validation under way before it takes the editor, so the
     * validation (which holds the document) can still release the editor.
     */
    @Test
    void openingWithASchemaDuringAValidationLeavesTheEditorFree() throws Exception {
        final ConfigDocument document = new ConfigDocument("a;\n", new DocumentSource() {}, null);
        final Thread opener = new Thread(() -> {
            try {
                // The opener must block on the document's lock here, before it takes the editor.
                document.openEditor("r1", null, new JunosSchema("s", "1"), false, false, false, null);
            } catch (RuntimeException e) {
                // The bare schema has no read lock to match against.
            }
        });
        final Thread releaser = new Thread(document::releaseEditor);
        // Holds the document as validate does.
        synchronized (document) {
            opener.start();
            // Waits until the opener is blocked on the document, so the releaser starts while the
            // document is still held.
            while (opener.getState() != Thread.State.BLOCKED) {
                Thread.onSpinWait();
            }
            releaser.start();
            // The releaser must finish while the lock is held; the five-second limit keeps a
            // deadlock from hanging the test.
            releaser.join(5000);
            assertFalse(releaser.isAlive());
        }
        // The opener can only go on after the synchronized block has let go of the document.
        opener.join();
    }
}
