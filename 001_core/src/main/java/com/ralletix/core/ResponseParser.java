package com.ralletix.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds messages of one format that a device sends unprompted, between or inside replies (alerts,
 * broadcasts, comment lines): each complete message is taken out of the text read, so that it
 * does not disturb the reply, and handed to the listening sessions.
 *
 * @param <T>
 *            the kind of response the messages are given to listeners as
 */
public class ResponseParser<T> {

    private static final Logger logger = LoggerFactory.getLogger(ResponseParser.class);

    private final Pattern pattern;

    private final int groupCount;

    private final CliSession<?> session;

    /**
     * Copy on write, so listeners can be added or removed while a parse is notifying them.
     */
    private final List<CliSession<?>> listeners = new CopyOnWriteArrayList<>();

    /**
     * @param pattern
     *            the format of the messages, matching a whole message
     * @param groupCount
     *            how many groups of the pattern make up the message's parts
     * @param session
     *            the session whose replies are parsed
     */
    public ResponseParser(Pattern pattern, int groupCount, CliSession<?> session) {
        this.pattern = pattern;
        this.groupCount = groupCount;
        this.session = session;
    }

    /**
     * The pattern of the messages, as text.
     */
    public String getPatternString() {
        return pattern.pattern();
    }

    public CliSession<?> getSession() {
        return session;
    }

    /**
     * Adds a session that is given every message found.
     */
    public void addListener(CliSession<?> listener) {
        listeners.add(listener);
    }

    public void removeListener(CliSession<?> listener) {
        listeners.remove(listener);
    }

    /**
     * Takes every complete message out of the text and gives each to the listeners, in the order
     * they arrived.
     *
     * @return the number of messages taken out
     */
    public int parse(StringBuilder text) {
        int found = 0;
        int from = 0;
        Matcher matcher = pattern.matcher(text);
        // find(from) throws when from is past the end; from equal to the length still allows an
        // empty match at the end.
        while (from <= text.length() && matcher.find(from)) {
            if (matcher.end() == matcher.start()) {
                // an empty match takes nothing out; look past it
                from = matcher.end() + 1;
                continue;
            }
            List<String> groups = new ArrayList<>(groupCount);
            // Only groups the pattern really has are read, so the list can be shorter than
            // groupCount.
            for (int i = 1; i <= groupCount && i <= matcher.groupCount(); i++) {
                String group = matcher.group(i);
                // A group that took no part in the match becomes "", so listeners never get null
                // parts.
                groups.add(group != null ? group : "");
            }
            ParsedResponse response = new ParsedResponse(getPatternString(), matcher.group(), groups);
            // The search restarts where the message was, because the text after it has moved up
            // and may now begin a message.
            from = matcher.start();
            text.delete(matcher.start(), matcher.end());
            // A matcher keeps the text length it started with, so after each deletion it is made
            // anew.
            matcher = pattern.matcher(text);
            found++;
            // Listeners are told during the loop, with the message already removed from the text.
            notifyListeners(response);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private void notifyListeners(ParsedResponse response) {
        if (listeners.isEmpty()) {
            // With no listeners, the message is logged rather than dropped without a trace.
            logger.info("Message from device: {}", response);
        }
        for (CliSession<?> listener : listeners) {
            // The cast through the wildcard is unchecked at runtime; listeners get this parser as
            // a parser of ParsedResponse.
            listener.responseParsed((ResponseParser<ParsedResponse>) (ResponseParser<?>) this, response);
        }
    }

    @Override
    public String toString() {
        return getPatternString();
    }
}
