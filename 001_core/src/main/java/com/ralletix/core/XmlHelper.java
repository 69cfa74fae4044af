package com.ralletix.core;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;

/**
 * Creates XML parsers and reads the text of elements, as the schema is read.
 */
public final class XmlHelper {

    private XmlHelper() {
    }

    /**
     * @return a new namespace-aware parser
     * @throws ParserConfigurationException
     *             when no such parser can be made
     */
    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives nodes their local names, which findChild and prefixed XPath
        // steps such as xnm:error rely on.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    /**
     * @return the trimmed text of the node and its descendants
     */
    public static String getText(final Node node) {
        // Delegates so both classes trim alike; a node without text content gives an empty string.
        return XmlUtil.text(node);
    }
}
