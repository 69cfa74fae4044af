/*
 * Loads an XML Schema grammar with the Xerces grammar preparser and returns its namespace item.
 * The schema named by the IFU keyword is resolved against a base URL and read as UTF-8 through
 * text filters, and entities are resolved against the same base. Any failure is wrapped in a
 * JunosException carrying ifuFilename, including a fatal error captured by the error handler. The
 * stream is closed in every case.
 */
package com.ralletix.junos.core;

import com.ralletix.core.FilteringReader;
import com.ralletix.core.LogUtil;
import com.ralletix.core.NestedReplacingFilter;
import com.ralletix.core.ReplacingFilter;
import com.ralletix.core.TextFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xs.XSNamespaceItem;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class SchemaLoader implements SchemaSource
{
    static final Logger logger = LoggerFactory.getLogger(SchemaLoader.class);
    
    public SchemaLoader() {
    }
    
    protected XSNamespaceItem parseSchema(URL baseLocation, String ifuFilename, SubMonitor progressMonitor) {
        InputStream in = null;
        Grammar grammar;
        try {
            XMLGrammarPreparser preparser = new XMLGrammarPreparser();
            String baseUri;
            preparser.registerPreparser(baseUri = "http://www.w3.org/2001/XMLSchema", null);
            preparser.setEntityResolver(new UrlEntityResolver(this, baseLocation));
            SchemaErrorHandler errorHandler = new SchemaErrorHandler(this);
            preparser.setErrorHandler(errorHandler);
            // Full schema checking and schema validation are switched off, so only the grammar is
            // built.
            preparser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", false);
            preparser.setFeature("http://apache.org/xml/features/validation/schema", false);
            URL ifuLocation;
        	in = (ifuLocation = new URL(baseLocation, SchemaKeywords.keywordIFU)).openStream();
            final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
    		// The first filter rewrites key attributes based on the long or unsigned long key type
    		// to the string key type. The second gets a pattern for quoted attribute values
    		// containing whitespace, plus a whitespace pattern with an empty replacement.
    		TextFilter keyTypeFilter = new ReplacingFilter("base=\"key-attribute-u?long-type\"", "base=\"key-attribute-string-type\"");
        	TextFilter whitespaceFilter = new NestedReplacingFilter("=\"[^\"]*\\s[^\"]*\"", "\\s", "");
            FilteringReader filteredReader = new FilteringReader(reader, 100, new TextFilter[] {keyTypeFilter, whitespaceFilter});
            grammar = preparser.preparseGrammar(baseUri, new XMLInputSource(null, ifuLocation.toExternalForm(), null, filteredReader, null));
            // Fatal errors go to the handler rather than being thrown, so the first one is thrown
            // here and wrapped below.
            if (errorHandler.fatalException != null)
                throw errorHandler.fatalException;
        }
        catch (Exception e) {
            Object[] logParams = new Object[] { ifuFilename, e };
            throw new JunosException(JunosErrorCode.XML_SCHEMA_PARSING_ERROR, e, logParams);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    LogUtil.logException(logger, e);
                }
            }
        }
        // Any other grammar kind is rejected. The progress monitor is marked done only after
        // success.
        if (!(grammar instanceof XSNamespaceItem))
            throw new IllegalStateException(new StringBuilder().append("Expecting XSGrammar, was ").append(grammar.getClass().getName()).toString());
        progressMonitor.done();
        return (XSNamespaceItem)grammar;
    }

    @Override
    public void reset() {
    }

}
