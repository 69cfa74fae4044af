/*
 * Colours a Junos configuration's text. createPresentation holds the schema's read lock while the
 * base highlighter walks the region. It also stores in a field whether the parsed configuration
 * has a schema, and highlight then reads that field for each part, so highlight depends on
 * createPresentation having run first. With a schema, enumerated and keyword parameters get their
 * own styles. AbstractNode parts get the annotation style, and the base class handles everything
 * else.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ConfigPart;
import com.ralletix.core.Highlight;
import com.ralletix.junos.core.ConfigurationException;
import com.ralletix.junos.core.Parameter;
import com.ralletix.junos.core.Configuration;
import com.ralletix.junos.core.JunosSchema;
import com.ralletix.junos.core.AbstractNode;
import com.ralletix.ui.ParsingDocument;
import com.ralletix.ui.SyntaxHighlighter;

import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextPresentation;

/**
 * Adds syntax highlighting for configurations.
 */
public final class ConfigurationHighlighter extends SyntaxHighlighter
{
    private boolean hasSchema;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void createPresentation(TextPresentation presentation, ITypedRegion region)
    {
        final ConfigurationDocument d = ((ConfigurationDocument) super.getDocument());
        final Configuration junosConfig = d.getParsedConfiguration();

        // This is set again on every presentation, so the schema check always reflects the
        // configuration's current state.
        hasSchema = junosConfig.hasSchema();
        logger.trace("hasSchema={}", hasSchema);

        final JunosSchema schema = ((ConfigurationDocument) super.getDocument()).getParsedConfiguration().getSchema();
        // While a schema is known but not yet attached, the region is left unstyled for this pass.
        if (!hasSchema && schema != null)
        {
            // A schema exists but is not loaded for this configuration yet.
            return;
        }

        // The lock is taken and released only under the same hasSchema value, so the finally block
        // unlocks exactly when a lock was taken.
        if (hasSchema)
        {
            schema.getReadLock().lock("Showing syntax highlighting");
        }
        try
        {
            super.createPresentation(presentation, region);
        }
        finally
        {
            if (hasSchema)
            {
                schema.getReadLock().unlock();
            }
        }
    }

    @Override
    protected final void highlight(TextPresentation presentation, ParsingDocument document,
        ConfigPart part, Highlight highlight)
    {
        // Enumerated is tested before keyword, so a parameter that is both gets the parameter
        // style. When either test throws ConfigurationException, the part falls through to the
        // checks below.
        if (part.isParameter() && hasSchema)
        {
            try
            {
                final Parameter parameterPart = (Parameter) part;
                if (parameterPart.isEnumerated())
                {
                    highlight(presentation, document, part, PARAMETER_STYLE, null, 0);
                    return;
                }
                else if (parameterPart.isKeyword())
                {
                    highlight(presentation, document, part, KEYWORD_STYLE, null, 1);
                    return;
                }
            }
            catch (ConfigurationException ex)
            {
            } // Fall back to the default highlighting.
        }
        // This check also catches parameters that matched neither style or had no schema, provided
        // they are AbstractNode parts.
        if (part instanceof AbstractNode)
        {
            highlight(presentation, document, part, ANNOTATION_STYLE, null, 0);
            return;
        }
        super.highlight(presentation, document, part, highlight);
    }

    /**
     * @return document
     */
    @Override
    public final ParsingDocument getDocument()
    {
        // The narrowing cast fails with ClassCastException if the highlighter is attached to a
        // document of any other type.
        return (ConfigurationDocument) super.getDocument();
    }

    /**
     * @return document
     */
    private ConfigurationDocument getConfiguration()
    {
        return (ConfigurationDocument) super.getDocument();
    }
}
