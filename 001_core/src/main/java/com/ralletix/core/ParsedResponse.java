package com.ralletix.core;

import java.util.Collections;
import java.util.List;

/**
 * A message a parser found in what a device sent, such as an alert broadcast or a comment line:
 * the whole text and the groups of the parser's pattern.
 */
public class ParsedResponse {

    private final String patternString;

    private final String text;

    private final List<String> groups;

    public ParsedResponse(String patternString, String text, List<String> groups) {
        this.patternString = patternString;
        this.text = text;
        // A null list fails here. Callers cannot change the groups through getGroups.
        this.groups = Collections.unmodifiableList(groups);
    }

    /**
     * The pattern of the parser that found the message.
     */
    public String getPatternString() {
        return patternString;
    }

    /**
     * The text of the message as it arrived.
     */
    public String getText() {
        return text;
    }

    /**
     * The groups of the parser's pattern, the first group first; a group that took no part in
     * the match is an empty text.
     */
    public List<String> getGroups() {
        return groups;
    }

    @Override
    public String toString() {
        // Only the groups are joined; neither the pattern nor the full text appears.
        return String.join(" / ", groups);
    }
}
