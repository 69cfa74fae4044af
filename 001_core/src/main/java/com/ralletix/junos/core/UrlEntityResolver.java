/*
 * Resolves each schema entity's literal system id against a fixed base URL and returns an input
 * source for the resulting URL.
 */
package com.ralletix.junos.core;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

class UrlEntityResolver implements XMLEntityResolver
{
    private final URL baseUrl;
    
    UrlEntityResolver(SchemaLoader schemaFetcher, URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public XMLInputSource resolveEntity(XMLResourceIdentifier resourceId) {
        String systemId = resourceId.getLiteralSystemId();
        try {
            URL entityUrl = new URL(baseUrl, systemId);
            return new XMLInputSource(null, entityUrl.toExternalForm(), null);
        }
        catch (MalformedURLException e) {
            // A malformed URL is rethrown as is. The generic helper lets the checked exception
            // escape without being declared or wrapped, and the throw statement satisfies the
            // compiler.
            throw rethrow(e);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
