package com.ralletix.ui;

import com.ralletix.core.ConfigNode;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;

/**
 * What a hover over a configuration document is about: the hovered region and the node of the
 * parsed configuration found there.
 */
public final class HoverInfo {

    private final ITextViewer viewer;
    private final IRegion region;
    private final ConfigNode node;

    /**
     * Finds the node at the start of a hovered region.
     *
     * @param viewer
     *     the viewer hovered over.
     * @param region
     *     the hovered region.
     */
    public HoverInfo(ITextViewer viewer, IRegion region) {
        this.viewer = viewer;
        this.region = region;
        // Only the region's start offset is looked up. The node is found once, here, and does not
        // follow later edits to the document.
        final IDocument document = viewer.getDocument();
        // Only a parsing document knows its nodes; no node means no hover.
        this.node = (document instanceof ParsingDocument)
            ? ((ParsingDocument) document).getElementAt(region.getOffset(), true) : null;
    }

    /**
     * Returns the node at the hovered region.
     *
     * @return the node, or {@code null} if there is none.
     */
    public ConfigNode getNode() {
        return node;
    }

    /**
     * Returns the hovered region.
     *
     * @return the region.
     */
    public IRegion getRegion() {
        return region;
    }

    /**
     * Returns the viewer hovered over.
     *
     * @return the viewer.
     */
    public ITextViewer getTextViewer() {
        return viewer;
    }
}
