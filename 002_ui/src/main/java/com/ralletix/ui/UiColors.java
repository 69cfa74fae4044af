package com.ralletix.ui;

import org.eclipse.swt.graphics.Color;

/**
 * The colours the information controls style their text with.
 */
public final class UiColors {

    /** The colour of diagnostic messages, a dark red. */
    public static final Color MESSAGE_FOREGROUND = new Color(160, 0, 0);

    /** The colour of details such as schema paths, a grey. */
    public static final Color DETAIL_FOREGROUND = new Color(96, 96, 96);

    /** The colour of notes on commands, a dark blue. */
    public static final Color NOTE_COLOR = new Color(0, 64, 128);

    /**
     * Holds only constants. The colours are made once, when the class loads, and shared by every
     * control, so no control should dispose them.
     */
    private UiColors() {
    }
}
