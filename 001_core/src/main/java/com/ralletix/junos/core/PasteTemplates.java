package com.ralletix.junos.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The names "paste and create" gives to the statements it creates to hold pasted configuration,
 * by the kind of statement. The defaults come from {@code paste-templates.properties} beside this
 * class; the editor's preferences replace the values, never the kinds.
 */
public class PasteTemplates {

    private static final String RESOURCE = "paste-templates.properties";

    /** The name of a new statement, by the kind of statement. */
    public static final Properties templates = loadDefaults();

    private PasteTemplates() {
    }

    private static Properties loadDefaults() {
        final Properties defaults = new Properties();
        // Looked up beside this class in its package; try-with-resources closes the stream even
        // when loading fails.
        try (InputStream in = PasteTemplates.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                // Thrown during class initialisation, so the first use of the class fails with an
                // ExceptionInInitializerError.
                throw new IllegalStateException("Missing resource " + RESOURCE + " of " + PasteTemplates.class.getName());
            }
            // Loading from an InputStream reads the file as ISO-8859-1.
            defaults.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read " + RESOURCE, e);
        }
        return defaults;
    }
}
