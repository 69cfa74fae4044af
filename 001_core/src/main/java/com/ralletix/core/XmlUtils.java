package com.ralletix.core;

import org.w3c.dom.Node;

/**
 * Reads the values of a node's child elements, with defaults for absent ones; see
 * {@link XmlUtil}.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Passes straight to XmlUtil, so both classes read and default values alike.
     */
    public static String getString(final Node node, final String name, final String defaultValue) {
        return XmlUtil.getString(node, name, defaultValue);
    }

    public static int getInt(final Node node, final String name, final int defaultValue) {
        return XmlUtil.getInt(node, name, defaultValue);
    }
}
