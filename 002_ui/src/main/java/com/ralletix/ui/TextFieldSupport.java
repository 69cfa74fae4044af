package com.ralletix.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Makes text fields select their whole text when they gain focus, so typing replaces the value.
 */
public final class TextFieldSupport {

    /**
     * Holds only a static method, so it is never instantiated.
     */
    private TextFieldSupport() {
    }

    /**
     * Installs the behaviour on a field.
     *
     * @param text
     *     the field.
     */
    public static void install(final Text text) {
        // Each call adds one more listener, so install it once per field.
        text.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // Deferred, because a mouse click that gives focus would otherwise place the caret
                // after the selection is made.
                text.getDisplay().asyncExec(() -> {
                    // The field can be disposed between the focus event and this deferred run, and
                    // SWT throws on a disposed widget.
                    if (!text.isDisposed()) {
                        text.selectAll();
                    }
                });
            }
        });
    }
}
