package com.ralletix.ui;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * An information control that pops up beside a content assist proposal.
 *
 * @see InformationPopup
 */
public abstract class PopupControl extends ExtendedInformationControl {

    /**
     * Creates a popup with a status line.
     *
     * @param parent
     *     the parent shell.
     * @param statusText
     *     the text of the status line, or {@code null} for none.
     * @param viewer
     *     the viewer the proposals are shown for.
     */
    protected PopupControl(Shell parent, String statusText, ITextViewer viewer) {
        // Passes everything through; a subclass picks a popup with a status line by calling this
        // constructor.
        super(parent, statusText, viewer);
    }

    /**
     * Creates a popup without a status line.
     *
     * @param parent
     *     the parent shell.
     * @param resizable
     *     {@code true} for the enriched, resizable popup.
     * @param viewer
     *     the viewer the proposals are shown for.
     */
    protected PopupControl(Shell parent, boolean resizable, ITextViewer viewer) {
        // Passes everything through; a subclass picks a popup without a status line by calling
        // this constructor.
        super(parent, resizable, viewer);
    }
}
