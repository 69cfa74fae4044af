package com.ralletix.core;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node of an XML document that compiled XPath expressions are evaluated on.
 */
public class XmlNode {

    private final Node node;

    public XmlNode(final Node node) {
        this.node = node;
    }

    /**
     * @return the nodes the expression selects from this node
     * @throws XmlParseException
     *             when the expression cannot be evaluated on this node
     */
    public NodeList selectNodes(final XPathExpression expression) {
        try {
            // NODESET makes evaluate return a NodeList; the cast holds only for that constant.
            return (NodeList) expression.evaluate(node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            // Evaluation errors become unchecked, so callers need not handle
            // XPathExpressionException.
            throw new XmlParseException("Failed to select nodes: " + e.getMessage(), e);
        }
    }

    /**
     * @return the string value of what the expression selects from this node; an empty string
     *         when it selects nothing
     * @throws XmlParseException
     *             when the expression cannot be evaluated on this node
     */
    public String selectString(final XPathExpression expression) {
        try {
            // STRING gives the XPath string value: for a node set, the text of its first node in
            // document order.
            return (String) expression.evaluate(node, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            throw new XmlParseException("Failed to select text: " + e.getMessage(), e);
        }
    }
}
