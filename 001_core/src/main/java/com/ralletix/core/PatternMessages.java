package com.ralletix.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A set of regular expressions read from a properties resource, each under a key. A text matches
 * a key when the key's expression matches the whole text; named groups of the expression give
 * parts of the text. The resource is read once, when the set is made; each expression is compiled
 * the first time it is used.
 */
public class PatternMessages {

    private final String resourceName;
    private final Properties patterns = new Properties();
    /**
     * A concurrent map lets threads compile lazily, and computeIfAbsent compiles each key at most
     * once.
     */
    private final Map<String, Pattern> compiled = new ConcurrentHashMap<>();

    /**
     * Reads the expressions from the resource (read as UTF-8).
     *
     * @throws MissingResourceException when the resource cannot be found or read
     */
    public PatternMessages(String resourceName, ClassLoader loader) {
        this.resourceName = resourceName;
        // getResourceAsStream gives null when the resource is absent, and that is turned into
        // MissingResourceException.
        final InputStream in = loader.getResourceAsStream(resourceName);
        if (in == null) {
            throw new MissingResourceException("Pattern resource not found: " + resourceName,
                    PatternMessages.class.getName(), resourceName);
        }
        // The resource is read as UTF-8 and not as the ISO-8859-1 that
        // Properties.load(InputStream) assumes. The reader closes the stream even when loading
        // fails.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            patterns.load(reader);
        } catch (IOException e) {
            final MissingResourceException missing = new MissingResourceException(
                    "Failed to read pattern resource " + resourceName + ": " + ExceptionUtil.describe(e),
                    PatternMessages.class.getName(), resourceName);
            // MissingResourceException has no constructor that takes a cause, so the cause is set
            // afterwards.
            missing.initCause(e);
            throw missing;
        }
    }

    /**
     * Returns the expression text of the key.
     *
     * @throws MissingResourceException when the resource has no such key
     */
    public String getMessage(String key) {
        final String text = patterns.getProperty(key);
        if (text == null) {
            throw new MissingResourceException("No pattern " + key + " in " + resourceName,
                    PatternMessages.class.getName(), key);
        }
        return text;
    }

    /**
     * Returns true when the key's expression matches the whole text; a null text matches nothing.
     */
    public boolean matches(String key, CharSequence text) {
        // A null text returns before the key is looked up, so a missing key goes unnoticed here.
        return text != null && pattern(key).matcher(text).matches();
    }

    /**
     * Returns the named group of the key's expression in the text, or null when the expression
     * does not match the text.
     */
    public String group(String key, CharSequence text, String groupName) {
        if (text == null) {
            return null;
        }
        final Matcher matcher = pattern(key).matcher(text);
        // An unknown group name throws IllegalArgumentException. A group that took no part in the
        // match gives null.
        return matcher.matches() ? matcher.group(groupName) : null;
    }

    private Pattern pattern(String key) {
        // A missing key or bad expression throws out of computeIfAbsent and nothing is cached, so
        // the next use throws again.
        return compiled.computeIfAbsent(key, k -> Pattern.compile(getMessage(k)));
    }
}
