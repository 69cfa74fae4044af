package com.ralletix.core;

import org.w3c.dom.Node;

/**
 * Reads the text of a node's child elements; see {@link XmlUtil}.
 */
public final class DomUtil {

    private DomUtil() {
    }

    /**
     * @return the text of the child element
     * @throws XmlParseException
     *             when the node has no such child
     */
    public static String getText(final Node node, final String name) {
        // Throws XmlParseException when the node has no child of that name.
        return XmlUtil.getString(node, name);
    }

    /**
     * @return the text of the child element, or the default when the node has no such child
     */
    public static String getText(final Node node, final String name, final String defaultValue) {
        // The default is given only when the child is missing.
        return XmlUtil.getString(node, name, defaultValue);
    }
}
