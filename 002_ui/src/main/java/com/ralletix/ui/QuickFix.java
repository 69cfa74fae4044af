package com.ralletix.ui;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IMarkerResolution2;

/**
 * A fix for a problem of a configuration: offered as the resolution of a problem marker, as a
 * quick assist proposal in the editor and as a link in hovers, all under its label.
 */
public abstract class QuickFix implements IMarkerResolution2, ICompletionProposal {

    /**
     * Creates the fix.
     */
    protected QuickFix() {
        super();
    }

    @Override
    public abstract String getLabel();

    @Override
    public abstract void run(IMarker marker);

    @Override
    public abstract void apply(IDocument document);

    @Override
    public abstract Image getImage();

    @Override
    public String getDescription() {
        // The label doubles as the marker resolution description, so a subclass that only names
        // its fix shows the same text wherever the fix is offered.
        return getLabel();
    }

    @Override
    public String getDisplayString() {
        // Proposal lists show the same label the marker resolution dialog does.
        return getLabel();
    }

    @Override
    public String getAdditionalProposalInfo() {
        // This goes through getDescription, so overriding the description also changes the
        // proposal's extra information.
        return getDescription();
    }

    /**
     * A fix changes the model, not the selection, so the selection is left where it is.
     */
    @Override
    public Point getSelection(IDocument document) {
        return null;
    }

    /**
     * A fix shows no context information.
     */
    @Override
    public IContextInformation getContextInformation() {
        return null;
    }
}
