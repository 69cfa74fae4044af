/*
 * Runs the editor's format command for a Junos configuration. formatDocument first checks that the
 * action's document holds a complete parse. If it does not, the method shows a warning status and
 * returns null. Otherwise it passes the offset and length to ConfigurationDocument.formatRange and
 * returns the selection that call produces, so the formatted range comes back selected. A document
 * of any other type yields null.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.LogLevel;
import com.ralletix.core.ParseResult;
import com.ralletix.core.ParseState;
import com.ralletix.core.Severity;
import com.ralletix.ui.FormatAction;
import com.ralletix.ui.FormatOptions;
import com.ralletix.ui.ParsingDocument;

import java.util.ResourceBundle;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formats a Junos configuration.
 */
public class ConfigurationFormatter extends FormatAction
{
    private static String ID = "com.ralletix.ui.configuration.editor.format";
    private static final Logger logger = LoggerFactory.getLogger(ConfigurationFormatter.class);

    protected ConfigurationFormatter(ResourceBundle bundle, String prefix, FormatOptions options)
    {
        super(bundle, prefix, options);
    }

    protected ITextSelection formatDocument(IDocument document, int offset, int range)
    {
        // The validity check reads the action's own document from getDocument(), while the format
        // itself runs on the document passed in as a parameter.
        final IDocument d = getDocument();
        boolean hasValidConfig = false;
        if (d instanceof ParsingDocument)
        {
            final ParseResult result = ((ParsingDocument) d).getParseResult();
            // Formatting is enabled only when the parse result is a ParseState whose isComplete()
            // is true: a parse error leaves the configuration incomplete, and any other result
            // blocks it with a warning.
            if (result instanceof ParseState && ((ParseState) result).isComplete())
            {
                hasValidConfig = true;
            }
        }
        if (!hasValidConfig)
        {
            showStatus(Severity.WARNING,
                "Cannot format configuration - please correct any errors to enable this");
            return null;
        }
        if (document instanceof ConfigurationDocument)
        {
            final ConfigurationDocument cdoc = (ConfigurationDocument) document;
            try
            {
                // The returned selection covers the nodes found at the original offset and end,
                // after the formatted text has been applied.
                return cdoc.formatRange(offset, range);
            }
            catch (Exception e)
            {
                // A failure inside formatRange is logged at error level and shown to the user as
                // an error status with its message, and it is not rethrown. The caller sees only a
                // null selection.
                JunosUi.log(logger, LogLevel.ERROR, e);
                showStatus(Severity.ERROR, e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    private boolean hasValidConfiguration()
    {
        final IDocument d = getDocument();
        if (d instanceof ParsingDocument)
        {
            final ParseResult result = ((ParsingDocument) d).getParseResult();
            return result instanceof ParseState && ((ParseState) result).isComplete();
        }
        return false;
    }
}
