package com.ralletix.core;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A parsed XML document, whose root node queries are evaluated on.
 */
public class XmlDocument extends XmlNode {

    public XmlDocument(final Document document) {
        // The document node is the context node, so queries may start at the root.
        super(document);
    }

    /**
     * Parses an XML text, with namespaces.
     *
     * @param source
     *            what the text is, for the message of a failure
     * @throws XmlParseException
     *             when the text is not well-formed XML
     */
    static Document parse(final String text, final String source) {
        try {
            // The text is read as characters, so an encoding named in the XML prolog does not
            // change how it is decoded.
            return XmlHelper.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (SAXException | IOException e) {
            throw new XmlParseException("Failed to parse XML of " + source + ": " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            // A missing parser is also reported as an XmlParseException, so callers handle one
            // unchecked type.
            throw new XmlParseException("No XML parser: " + e.getMessage(), e);
        }
    }
}
