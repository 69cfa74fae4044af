package com.ralletix.core;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The keywords met on the way down to a statement, innermost last.
 */
public class KeywordStack {

    private final Deque<String> keywords = new ArrayDeque<>();

    public void push(String keyword) {
        // The innermost keyword goes at the end, which is where pop and peek look.
        keywords.addLast(keyword);
    }

    /**
     * Takes off the innermost keyword.
     */
    public String pop() {
        // Gives null, rather than throwing, when the stack is empty.
        return keywords.pollLast();
    }

    /**
     * The innermost keyword, or null when there is none.
     */
    public String peek() {
        return keywords.peekLast();
    }

    public boolean isEmpty() {
        return keywords.isEmpty();
    }
}
