/*
 * Holds namespace templates and XPath strings for Junos XML replies. The templates take a Junos
 * version through String.format. The XPath strings use the xnm prefix, so they need a resolver
 * that binds it, such as JunosXPath.
 */
package com.ralletix.junos.core;

/**
 * A list of XML related constants
 */
public interface XmlNamespaces {

    public static final String JUNOS_NAMESPACE_TEMPLATE = 
            "http://xml.juniper.net/junos/%s/junos";

    public static final String XNM_NAMESPACE = "http://xml.juniper.net/xnm/1.1/xnm";
    
    /**
     * Template ({@link String#format} pattern) defining the junos-routing
     * namespace
     */
    public static final String JUNOS_ROUTING_NAMESPACE_TEMPLATE = 
            "http://xml.juniper.net/junos/%s/junos-routing";
    
    /**
     * Matches errors and warnings placed either directly under commit-results or under each
     * routing-engine child.
     */
    public static final String COMMIT_RESULTS_XPATH =
            "/rpc-reply/commit-results/(.|routing-engine)/(xnm:error|xnm:warning)";
    
    public static final String LOAD_RESULTS_XPATH =
            "/rpc-reply/load-configuration-results/(xnm:error|xnm:warning)";
    
    /** <code>&lt;..&gt;&lt;warning&gt;&lt;/warning&gt;&lt;../&gt;</code> */
    public static final String WARNING = "warning";
}
