/*
 * Compiles an XPath expression once, acting as its own namespace resolver for the junos, xnm and
 * junos-routing prefixes, then evaluates that compiled expression against XmlNode roots. The junos
 * namespace is built from the Junos version given at construction. Without a version, expressions
 * that use the junos prefix fail when the prefix is resolved. Reverse lookups from a URI to a
 * prefix are not supported.
 */
package com.ralletix.junos.core;

import com.ralletix.core.TextUtil;
import com.ralletix.core.XPaths;
import com.ralletix.core.XmlErrorCode;
import com.ralletix.core.XmlException;
import com.ralletix.core.XmlNode;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactoryConfigurationException;

import org.w3c.dom.NodeList;

/**
 * Simple wrapper for XPath to allow use of {@code junos:}, {@code xnm:} and {@code
 * junos-routing:} 
 */
public class JunosXPath implements NamespaceContext {

    private final XPathExpression compiledExpression;
    private final String junosVersion;
    private final String junosNamespace;

    public JunosXPath(String xpath) {
        this(xpath, null);
    }

    public JunosXPath(String xpath, String junosVersion) {
        this.junosVersion = junosVersion;
        // A null or empty version leaves junosNamespace null. getNamespaceURI checks for this when
        // the junos prefix is requested.
        if (TextUtil.isNotEmpty(junosVersion)) {
            this.junosNamespace = String.format(
                    XmlNamespaces.JUNOS_NAMESPACE_TEMPLATE, junosVersion);
        }
        else {
            this.junosNamespace = null;
        }

        final XPath xpe;
        try {
            xpe = XPaths.newXPath();
        }
        catch (XPathFactoryConfigurationException e) {
            throw new XmlException(
                    XmlErrorCode.XPATH_CONFIGURATION,
                    e,
                    "net.sf.saxon.xpath.XPathFactoryImpl",
                    e.toString());
        }

        // The resolver is installed before compiling so that prefixes in the expression can be
        // bound against this object.
        xpe.setNamespaceContext(this);
        try {
            this.compiledExpression = xpe.compile(xpath);
        }
        catch (XPathExpressionException e) {
            throw new XmlException(XmlErrorCode.XPATH_EXPRESSION,
                    e, xpath, e.toString());
        }
    }

    public NodeList selectNodes(XmlNode nodes) {
        return nodes.selectNodes(compiledExpression);
    }

    public String selectString(XmlNode root) {
        return root.selectString(compiledExpression);
    }

    /**
     * NamespaceResolver
     * 
     * @see NamespaceContext#getNamespaceURI(String)
     */
    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            throw new NullPointerException(getClass().getSimpleName()+
                    ".getNamespaceURI(): missing prefix");
        }
        if ("junos".equals(prefix)) {
            // This fails at resolution time, not construction, so a versionless JunosXPath works
            // as long as its expression never uses the junos prefix.
            if (junosNamespace == null) {
                throw new IllegalStateException("Attempt to reference junos "
                        + "namespace - this needs the Junos Version to be "
                        + "specified in the JunosXPath constructor");
            }
            return this.junosNamespace;
        }
        if ("xnm".equals(prefix)) {
            return XmlNamespaces.XNM_NAMESPACE;
        }
        if ("junos-routing".equals(prefix)) {
            return String.format(
                    XmlNamespaces.JUNOS_ROUTING_NAMESPACE_TEMPLATE, junosVersion);
        }
        // Under the NamespaceContext contract, an empty string means no namespace, so unknown
        // prefixes resolve to the null namespace instead of failing.
        return "";
    }

    /**
     * NamespaceResolver
     * 
     * @see NamespaceContext#getPrefix(String)
     */
    @Override
    public String getPrefix(String namespaceURI) {
        throw new UnsupportedOperationException(
                "JunosXPath.getPrefix() not implemented");
    }

    @Override
    public Iterator getPrefixes(String namespaceURI) {
        throw new UnsupportedOperationException(
                "JunosXPath.getPrefix() not implemented");
    }
}
