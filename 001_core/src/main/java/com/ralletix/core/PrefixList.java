package com.ralletix.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;

/**
 * A list of text prefixes read from a text resource, one a line; blank lines and lines starting
 * with {@code #} are skipped. A text matches the list when it starts with one of the prefixes.
 */
public class PrefixList {

    private final List<String> prefixes;

    /**
     * Reads the prefixes from the resource (read as UTF-8).
     *
     * @throws MissingResourceException when the resource cannot be found or read
     */
    public PrefixList(String resourceName, ClassLoader loader) {
        // A missing resource comes back as null rather than as an exception, so it is turned into
        // a MissingResourceException here.
        final InputStream in = loader.getResourceAsStream(resourceName);
        if (in == null) {
            throw new MissingResourceException("Prefix resource not found: " + resourceName,
                    PrefixList.class.getName(), resourceName);
        }
        final List<String> read = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A prefix keeps its trailing spaces, which tell a whole word from the start of one.
                final String content = line.trim();
                // The test uses the trimmed line, so lines of only spaces and comments indented
                // with spaces are skipped too.
                if (!content.isEmpty() && !content.startsWith("#")) {
                    read.add(line.stripLeading());
                }
            }
        } catch (IOException e) {
            final MissingResourceException missing = new MissingResourceException(
                    "Failed to read prefix resource " + resourceName + ": " + ExceptionUtil.describe(e),
                    PrefixList.class.getName(), resourceName);
            // MissingResourceException has no constructor that takes a cause, so the IOException
            // is attached afterwards.
            missing.initCause(e);
            throw missing;
        }
        // Read-only, so the prefixes stay as loaded for the life of the list.
        this.prefixes = Collections.unmodifiableList(read);
    }

    /**
     * Returns true when the text starts with one of the prefixes; a null text matches nothing.
     */
    public boolean matches(CharSequence text) {
        if (text == null) {
            return false;
        }
        final String value = text.toString();
        // The order of the prefixes does not change the result. An empty list matches no text.
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
