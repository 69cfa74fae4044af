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
 * The attributes of the messages that have a help topic, read from a properties resource. Each
 * topic is named by its help context id without the plug-in prefix; the key
 * {@code <topic>.message} holds a regular expression for the texts of the messages the topic
 * stands for, and the key {@code <topic>.<attribute>} holds the value of an attribute, such as
 * {@code edit_path}, the edit path the message is reported at. A value may take parts of the
 * message through the groups of the expression, written {@code $1} or {@code ${name}}.
 */
public class HelpableMessages {

    private static final String MESSAGE_KEY = "message";

    private final String resourceName;
    private final Properties entries = new Properties();
    private final Map<String, Pattern> compiled = new ConcurrentHashMap<>();

    /**
     * Reads the entries from the resource (read as UTF-8).
     *
     * @throws MissingResourceException when the resource cannot be found or read
     */
    public HelpableMessages(String resourceName, ClassLoader loader) {
        this.resourceName = resourceName;
        // getResourceAsStream gives null for a missing resource; that case throws the same
        // exception type as a failed read.
        final InputStream in = loader.getResourceAsStream(resourceName);
        if (in == null) {
            throw new MissingResourceException("Helpable message resource not found: " + resourceName,
                    HelpableMessages.class.getName(), resourceName);
        }
        // Read as UTF-8 rather than as the ISO-8859-1 that Properties.load(InputStream) uses, so
        // non-Latin text needs no escapes.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            entries.load(reader);
        } catch (IOException e) {
            final MissingResourceException missing = new MissingResourceException(
                    "Failed to read helpable message resource " + resourceName + ": " + ExceptionUtil.describe(e),
                    HelpableMessages.class.getName(), resourceName);
            // MissingResourceException has no constructor that takes a cause, so the cause is
            // attached afterwards.
            missing.initCause(e);
            throw missing;
        }
    }

    /**
     * Returns an attribute of a topic for a message: the value of {@code <topic>.<attribute>},
     * with the groups of the topic's expression taken from the message, when the expression
     * matches the whole message.
     *
     * @param topic the help topic, the help context id without the plug-in prefix
     * @param message the text of the message
     * @param attribute the name of the attribute, e.g. {@code edit_path}
     * @return the value, or null when the topic has no such attribute or does not stand for the
     *         message
     */
    public String lookup(String topic, String message, String attribute) {
        // The attribute is not checked; a null attribute builds the key "<topic>.null".
        if (topic == null || message == null) {
            return null;
        }
        final String value = entries.getProperty(topic + "." + attribute);
        final String expression = entries.getProperty(topic + "." + MESSAGE_KEY);
        if (value == null || expression == null) {
            return null;
        }
        // Each topic's pattern is compiled at its first lookup and kept; an invalid expression
        // throws at that point. The concurrent map lets lookups run on several threads.
        final Matcher matcher = compiled.computeIfAbsent(topic, t -> Pattern.compile(expression)).matcher(message);
        // The whole message must match. For example, the expression "Unknown interface (\S+)" with
        // the value "interfaces $1" turns "Unknown interface eth0" into "interfaces eth0". A
        // literal $ or \ in a value must be escaped.
        if (!matcher.matches()) {
            return null;
        }
        // The whole message is the match, so replacing it leaves the value with its group
        // references filled in.
        return matcher.replaceFirst(value);
    }

    @Override
    public String toString() {
        return resourceName;
    }
}
