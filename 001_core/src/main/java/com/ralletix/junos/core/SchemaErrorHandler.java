/*
 * Receives Xerces errors while a schema loads. Warnings and fatal errors are logged with domain
 * and key, plain errors only as info messages. The first fatal error is kept for the loader to
 * throw.
 */
package com.ralletix.junos.core;

import com.ralletix.core.LogUtil;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;

public class SchemaErrorHandler implements XMLErrorHandler
{
    /**
     * Only the first fatal error is kept, and SchemaLoader reads it after preparing the grammar.
     */
    XMLParseException fatalException;
    
    public SchemaErrorHandler(SchemaLoader schemaFetcher) {
    }
    
    @Override
    public void warning(String domain, String key, XMLParseException exception) {
        LogUtil.warn(SchemaLoader.logger, exception, "{}/{}", new Object[] { domain, key });
    }
    
    @Override
    public void error(String domain, String key, XMLParseException exception) {
        SchemaLoader.logger.info(exception.getMessage());
    }
    
    @Override
    public void fatalError(String domain, String key, XMLParseException exception) {
        LogUtil.error(SchemaLoader.logger, exception, "{}/{}", new Object[] { domain, key });
        if (fatalException == null)
            fatalException = exception;
    }
}
