package com.ralletix.core;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Base of the product's exceptions: it carries a message descriptor, an optional cause and the
 * parameters of the message. Its message is the descriptor's text with the parameters filling the
 * {@code %s} slots in order (explicit indexes such as {@code %2$s} pick a parameter by position);
 * the short message and help context id come from the same descriptor.
 */
public class RalletixException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final LocalizedMessage code;
    /**
     * Transient, so after deserialization this is null and the short message is the code's text
     * with its slots left unfilled.
     */
    private final transient Object[] params;


    /**
     * The params fill the %s slots of the code's message, in order.
     */
    public RalletixException(LocalizedMessage code, Throwable cause, Object... params) {
        // A null code gives the parameters alone as the message, or null when there are none.
        super(format(code != null ? code.getMessage() : null, params), cause);
        this.code = code;
        // The parameters are copied, so later changes to the caller's array do not change the
        // short message.
        this.params = params != null ? params.clone() : new Object[0];
    }

    /**
     * Used when there is no underlying cause to chain.
     */
    public RalletixException(LocalizedMessage code, Object... params) {
        // Given a Throwable as its only parameter, a call resolves to the constructor that takes a
        // cause, so the Throwable becomes the cause and not a message parameter.
        this(code, null, params);
    }

    /**
     * Returns the short text of the code, filled with the same parameters as the full message.
     */
    public String getShortMessage() {
        return code != null ? format(code.getShortMessage(), params) : getMessage();
    }

    /**
     * Returns the help context id of the code, or null when it has none.
     */
    public String getHelpContextId() {
        return code != null ? code.getHelpContextId() : null;
    }

    /**
     * Fills the {@code %s} slots of the text with the parameters, in order. A text whose slots do
     * not fit the parameters (for example a {@code %d} given a string, or too few parameters) is
     * not lost: it is returned as it stands, followed by the parameters.
     */
    static String format(String text, Object... params) {
        if (text == null) {
            return params == null || params.length == 0 ? null : Arrays.toString(params);
        }
        if (params == null || params.length == 0) {
            return text;
        }
        Object[] shown = params.clone();
        for (int i = 0; i < shown.length; i++) {
            // A nested parameter array is shown by its elements rather than its identity.
            if (shown[i] instanceof Object[]) {
                shown[i] = Arrays.deepToString((Object[]) shown[i]);
            }
        }
        // Parameters beyond the slots are ignored by String.format.
        try {
            return String.format(text, shown);
        } catch (IllegalFormatException e) {
            // Too few parameters also end up here, because the missing-argument error is an
            // IllegalFormatException. Example: "Failed %d" with "x" gives "Failed %d [x]".
            return text + " " + Arrays.toString(params);
        }
    }
}
