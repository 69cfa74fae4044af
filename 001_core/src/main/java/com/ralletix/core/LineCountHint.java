package com.ralletix.core;

/**
 * A reply size given as a number of lines, such as the count a {@code | count} command reports.
 */
public class LineCountHint extends SizeHint {

    /** The size of a short reply: a single line before the prompt. */
    public static final SizeHint DEFAULT = new LineCountHint(1);

    private final int lineCount;

    public LineCountHint(final int lineCount) {
        // The count is kept as given, so zero or a negative number is not refused.
        this.lineCount = lineCount;
    }

    @Override
    public int getLineCount() {
        return lineCount;
    }

    @Override
    public String toString() {
        // The unit is always plural, so the default reads "1 lines".
        return lineCount + " lines";
    }
}
