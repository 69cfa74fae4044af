package com.ralletix.junos.core;

import com.ralletix.core.Severity;

import org.w3c.dom.Node;

/**
 * Simple hepler class to get the severity associated wit the node
 */
public class NodeSeverity {

    private NodeSeverity() {}

    public static Severity getSeverity(Node node) {
        // Any node that is not a warning, including an unknown one, counts as an error.
        Severity result = Severity.ERROR;
        if (XmlNamespaces.WARNING.equals(node.getLocalName())) {
            result = Severity.WARNING;
        }
        return result;
    }
}
