/*
 * Exception for UI errors in this Junos package, carrying an ErrorMessage with its format
 * arguments and optionally a cause, all passed on to UiException.
 */
package com.ralletix.junos.ui;

import com.ralletix.ui.UiException;

public final class JunosUiException extends UiException {

    private static final long serialVersionUID = 1L;

    public JunosUiException(final ErrorMessage message,
            final Throwable cause, final Object... messageArguments) {
        super(message, cause, messageArguments);
    }

    private JunosUiException(final ErrorMessage message,
            final Object... messageArguments) {
        super(message, messageArguments);
    }

}
