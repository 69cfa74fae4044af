package com.ralletix.core;

/**
 * The position at which an edit or a completion is made in the configuration text.
 */
public class EditLocation extends TextPosition {

    public EditLocation(final int line, final int column) {
        // Line and column are passed to TextPosition unchanged.
        super(line, column);
    }
}
