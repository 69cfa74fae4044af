package com.ralletix.core;

import org.w3c.dom.Node;

/**
 * Reads the values of a node's child elements, as the fields of a router's XML reply are read.
 * A value is the trimmed text of the first child element of the given name.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /**
     * @return the first child element of the node with the given local name, or null
     */
    static Node findChild(final Node node, final String name) {
        // Only direct children are searched, in document order, so a deeper element of the same
        // name is not found.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Text, comment and whitespace nodes between elements are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // getLocalName is null for nodes built without namespace support, so the node name is
            // matched instead, with any prefix it carries.
            final String childName = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
            if (name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the trimmed text of the node
     */
    static String text(final Node node) {
        final String text = node.getTextContent();
        // A null text content gives an empty string, so callers never see null.
        return text != null ? text.trim() : "";
    }

    /**
     * @return the value of the child element
     * @throws XmlParseException
     *             when the node has no such child
     */
    public static String getString(final Node node, final String name) {
        final Node child = findChild(node, name);
        if (child == null) {
            // A missing element is an error here; the overload with a default serves optional
            // ones.
            throw new XmlParseException(String.format("Missing element <%s> in <%s>", name, node.getNodeName()));
        }
        return text(child);
    }

    /**
     * @return the value of the child element, or the default when the node has no such child
     */
    public static String getString(final Node node, final String name, final String defaultValue) {
        final Node child = findChild(node, name);
        return child != null ? text(child) : defaultValue;
    }

    /**
     * @return the value of the child element as a number
     * @throws XmlParseException
     *             when the node has no such child or its value is not a number
     */
    public static int getInt(final Node node, final String name) {
        final String value = getString(node, name);
        try {
            // parseInt takes no blanks; text has already trimmed them, so " 42 " reads as 42.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new XmlParseException(String.format("Element <%s> is not a number: %s", name, value), e);
        }
    }

    /**
     * @return the value of the child element as a number, or the default when the node has no
     *         such child or its value is not a number
     */
    public static int getInt(final Node node, final String name, final int defaultValue) {
        // A null default tells a missing element from an empty one.
        final String value = getString(node, name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // An unparsable value, such as an empty element, falls back to the default instead of
            // failing.
            return defaultValue;
        }
    }
}
