package com.ralletix.core;

/**
 * The text of a configuration, for comparing two configurations line by line when they cannot be
 * compared as trees.
 */
public class TextContent implements ConfigurationContent {

    private final String text;

    /**
     * Creates the text content of a configuration: the configuration text of its statements.
     */
    public TextContent(final ConfigurationPart configuration) {
        final TextCollector<Part> collector = new TextCollector<Part>();
        // Only the statements are written, not the configuration part itself, each in turn into
        // the same collector.
        for (final ConfigurationPart statement : configuration.getSubParts()) {
            statement.writeLines(collector);
        }
        // The text is built once, here, and getText then gives the same string every time.
        this.text = collector.toString();
    }

    /**
     * Returns the text.
     */
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
