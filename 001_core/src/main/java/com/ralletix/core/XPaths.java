package com.ralletix.core;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;

/**
 * Creates XPath evaluators that understand XPath 2.0, as the queries on router replies need
 * (for example alternatives in a step: {@code (xnm:error|xnm:warning)}); Saxon provides them.
 */
public final class XPaths {

    /** The Saxon factory, which evaluates XPath 2.0 over DOM nodes. */
    private static final String SAXON_XPATH_FACTORY = "net.sf.saxon.xpath.XPathFactoryImpl";

    /**
     * Holds only static methods and is never instantiated.
     */
    private XPaths() {
    }

    /**
     * @return a new XPath evaluator for DOM nodes
     * @throws XPathFactoryConfigurationException
     *             when the Saxon factory cannot be loaded
     */
    public static XPath newXPath() throws XPathFactoryConfigurationException {
        // Naming the Saxon class with this class's loader forces that factory over the platform
        // default; newInstance fails when the loader cannot find it.
        final XPathFactory factory = XPathFactory.newInstance(XPathConstants.DOM_OBJECT_MODEL, SAXON_XPATH_FACTORY,
                XPaths.class.getClassLoader());
        return factory.newXPath();
    }
}
