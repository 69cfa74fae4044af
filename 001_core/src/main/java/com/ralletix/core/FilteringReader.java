package com.ralletix.core;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads text through filters that rewrite it line by line, such as a schema whose attribute types
 * are replaced before a parser sees them. The text is read ahead a number of lines at a time, and
 * each filter is applied to every whole line in turn.
 */
public class FilteringReader extends Reader {

    private final Reader in;

    private final int linesAhead;

    private final TextFilter[] filters;

    private final StringBuilder filtered = new StringBuilder();

    private final StringBuilder unfinished = new StringBuilder();

    private int position;

    private boolean ended;

    /**
     * @param linesAhead
     *            how many lines are read and filtered at a time
     */
    public FilteringReader(Reader in, int linesAhead, TextFilter[] filters) {
        this.in = in;
        // At least one line per fill, so a count of zero or less still makes progress.
        this.linesAhead = Math.max(linesAhead, 1);
        // Cloned so that later changes to the caller's array do not alter the filters.
        this.filters = filters.clone();
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        // The buffer is cleared only once it has been fully handed out, so read never returns 0
        // while text remains.
        if (position >= filtered.length()) {
            filtered.setLength(0);
            position = 0;
            if (!fill()) {
                return -1;
            }
        }
        // Hands out at most what is buffered; a caller asking for more gets a shorter count rather
        // than waiting for the next lines.
        int count = Math.min(length, filtered.length() - position);
        filtered.getChars(position, position + count, buffer, offset);
        position += count;
        return count;
    }

    /**
     * Reads and filters the next lines.
     *
     * @return false at the end of the text
     */
    private boolean fill() throws IOException {
        char[] chunk = new char[8192];
        int lines = 0;
        // Only lines ended by a newline are counted. One chunk may finish more lines than
        // linesAhead, and all of them are filtered now.
        while (!ended && lines < linesAhead) {
            int count = in.read(chunk);
            if (count < 0) {
                ended = true;
                break;
            }
            for (int i = 0; i < count; i++) {
                unfinished.append(chunk[i]);
                // Each line reaches the filters with its newline (and any carriage return before
                // it), so a filter may change the line ending.
                if (chunk[i] == '\n') {
                    filtered.append(filter(unfinished.toString()));
                    unfinished.setLength(0);
                    lines++;
                }
            }
        }
        // A last line without a newline is filtered only once the input has ended.
        if (ended && unfinished.length() > 0) {
            filtered.append(filter(unfinished.toString()));
            unfinished.setLength(0);
        }
        return filtered.length() > 0;
    }

    private String filter(String line) {
        String text = line;
        for (TextFilter filter : filters) {
            text = filter.filter(text);
        }
        return text;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
