package com.ralletix.ui;

import com.ralletix.core.ConfigNode;

import org.eclipse.jface.text.IRegion;

/**
 * Gives the region of the text that a node of the parsed configuration covers.
 */
public interface NodeRegionProvider {

    /**
     * Returns the region of the text covered by a node.
     *
     * @param node
     *     a node of the configuration parsed from the text.
     * @return the region of the node.
     */
    IRegion getRegion(ConfigNode node);
}
