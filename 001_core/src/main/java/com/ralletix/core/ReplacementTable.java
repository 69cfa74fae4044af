package com.ralletix.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A table of text replacements read from a properties resource: each key is a text as the router
 * gives it and its value the text to use instead. An empty value maps the text to nothing, which
 * drops it. Texts that are not in the table are kept as they are.
 */
public class ReplacementTable {

    private static final Logger logger = LoggerFactory.getLogger(ReplacementTable.class);

    private final String resourceName;

    private final Map<String, String> replacements;

    private final String hash;

    /**
     * Reads the table. A missing resource gives an empty table, which replaces nothing.
     *
     * @param resourceName
     *            the name of the properties resource (UTF-8)
     * @param loader
     *            the class loader to read it from
     */
    public ReplacementTable(String resourceName, ClassLoader loader) {
        this.resourceName = resourceName;
        // A TreeMap keeps the keys sorted, so the hash below sees the entries in a fixed order,
        // whatever order the properties come in.
        final Map<String, String> table = new TreeMap<String, String>();
        try (InputStream in = loader.getResourceAsStream(resourceName)) {
            // A missing resource is only logged; the table stays empty and replace returns every
            // text unchanged.
            if (in == null) {
                logger.warn("Replacement table {} not found; no replacements are made", resourceName);
            } else {
                final Properties properties = new Properties();
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : properties.stringPropertyNames()) {
                    // Keys and values are trimmed, so "a = b " and "a=b" give the same entry.
                    // replace looks texts up as given, so a text with surrounding blanks finds no
                    // entry.
                    table.put(key.trim(), properties.getProperty(key).trim());
                }
            }
        } catch (IOException e) {
            // A read failure is treated unlike a missing resource: it stops construction instead
            // of giving an empty table.
            throw new IllegalStateException(String.format("Unable to read replacement table %s", resourceName), e);
        }
        // The map cannot be changed after this, so the hash computed below stays true to the
        // table.
        this.replacements = Collections.unmodifiableMap(table);

        // The hash covers every entry in key order, so any change of the table changes it.
        final CheckSumBuilder builder = new CheckSumBuilder();
        for (Map.Entry<String, String> entry : table.entrySet()) {
            builder.append(entry.getKey());
            builder.append(entry.getValue());
        }
        this.hash = builder.getValue();
    }

    /**
     * Returns the replacement of a text.
     *
     * @param text
     *            the text as the router gives it
     * @return the text to use instead, empty when the text is to be dropped, or the text itself
     *         when the table has no entry for it
     */
    public String replace(String text) {
        if (text == null) {
            return null;
        }
        final String replacement = replacements.get(text);
        // An empty replacement is returned as it is rather than falling back to the text; that is
        // how an entry drops a text.
        return replacement != null ? replacement : text;
    }

    /**
     * @return a hash of the table's content, which changes whenever an entry changes; data derived
     *         through the table can be stored with it and redone when it differs
     */
    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        return resourceName + " (" + replacements.size() + " replacements)";
    }
}
