/*
 * Checks that reparsing one changed range of a configuration tree reaches only the part that holds
 * the range. A root with two line-based statements is built, and each statement parses itself
 * once. Then one word is changed in the shared line map and the root is asked to reparse that
 * single line. The statement that holds the line is expected to rebuild its parameters and
 * problems, while the other statement keeps its parts, problem and parse count. The root's maximum
 * severity should still reflect the untouched error.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * Re-parsing a changed range of a configuration tree.
 */
class ConfigurationPartTest {

    /**
     * A statement whose text is one word per line; each word becomes a parameter, and the word
     * "broken" is a parse error of the statement.
     */
    private static final class LineStatement extends ConfigurationPart {

        /**
         * Line number to word, shared by every statement made from it, so a change to the map
         * models an edit to the text seen on the next parse.
         */
        private final Map<Integer, String> lines;

        /**
         * Counts parseContent calls, so the test can tell which statements were parsed again.
         */
        private int parses;

        LineStatement(final Map<Integer, String> lines) {
            this.lines = lines;
        }

        @Override
        protected ParseResult parseContent(final TextRange range, final Position location,
                final PartReference<? extends Part>[] dependencies) {
            parses++;
            // Earlier children are cleared first, so a reparse replaces the parameters instead of
            // appending to them. The label assertion in the test relies on this.
            resetParts();
            // Both ends of the range are inclusive. Every line in it needs an entry in the map, or
            // word is null and word.length() throws NullPointerException.
            for (int line = range.getStart().getLine(); line <= range.getEnd().getLine(); line++) {
                final String word = lines.get(line);
                final LineParameter parameter = new LineParameter(word);
                parameter.setStart(new TextPosition(line, 1));
                parameter.setEnd(new TextPosition(line, word.length() + 1));
                addChild(parameter, true);
                if ("broken".equals(word)) {
                    // The problem is added to the statement rather than to the parameter, which is
                    // why the statement's getProblem and severity reflect it.
                    addProblem(new Problem(Severity.ERROR, MessageCategory.PARSER, "Broken word", null, this));
                }
            }
            return parsed(this);
        }

        @Override
        protected ConfigurationPart createFreshPart() {
            // The fresh copy shares the same lines map, so it sees the same text.
            return new LineStatement(lines);
        }
    }

    /** A word of a statement. */
    private static final class LineParameter extends ConfigurationPart {

        private final String word;

        LineParameter(final String word) {
            this.word = word;
        }

        @Override
        public String getLabel() {
            return word;
        }

        @Override
        public boolean isParameter() {
            return true;
        }

        @Override
        protected ParseResult parseContent(final TextRange range, final Position location,
                final PartReference<? extends Part>[] dependencies) {
            return parsed(this);
        }

        @Override
        protected ConfigurationPart createFreshPart() {
            return new LineParameter(word);
        }
    }

    /** The top of the tree. */
    private static final class Root extends ConfigurationPart {

        @Override
        protected ParseResult parseContent(final TextRange range, final Position location,
                final PartReference<? extends Part>[] dependencies) {
            // Fails the test if the reparse climbs to the root instead of stopping at the
            // statement that holds the range.
            throw new AssertionError("The root is not parsed again when a statement holds the range");
        }

        @Override
        protected ConfigurationPart createFreshPart() {
            return new Root();
        }
    }

    /** The result of a complete parse of a part. */
    private static ParseResult<Part> parsed(final Part part) {
        // A result that is always complete, reports an OVERLAP match, and returns the given part.
        return new ParseResult<Part>() {

            @Override
            public Part getPart() {
                return part;
            }

            @Override
            public MatchKind getMatchKind() {
                return RelativePosition.OVERLAP;
            }

            @Override
            public boolean isComplete() {
                return true;
            }
        };
    }

    /**
     * Spans from column 1 of the first line to column 10 of the last line, hangs the statement
     * under the root and parses it once, so parses is 1 on return.
     */
    private static LineStatement statement(final Root root, final Map<Integer, String> lines, final int first,
            final int last) {
        final LineStatement statement = new LineStatement(lines);
        statement.setStart(new TextPosition(first, 1));
        statement.setEnd(new TextPosition(last, 10));
        root.addChild(statement, true);
        statement.parseRange(new PartRange(statement, statement));
        return statement;
    }

    @Test
    void reparsingAChangedRangeUpdatesOnlyThatPartAndItsProblems() {
        final Map<Integer, String> lines = new TreeMap<Integer, String>();
        lines.put(1, "system");
        lines.put(2, "broken");
        lines.put(3, "interfaces");
        lines.put(4, "broken");
        final Root root = new Root();
        root.setStart(new TextPosition(1, 1));
        root.setEnd(new TextPosition(4, 10));
        final LineStatement first = statement(root, lines, 1, 2);
        final LineStatement second = statement(root, lines, 3, 4);
        final List<ConfigurationPart> firstParameters = new ArrayList<ConfigurationPart>(first.getSubParts());
        final Problem firstProblem = first.getProblem();
        assertEquals(Severity.ERROR, second.getMaxSeverity());

        // The second statement's broken word is mended in the text, and its range parsed again.
        lines.put(4, "ge-0/0/0");
        final ParseResult result = root.parseRange(new PartRange(new TextPosition(4, 1), new TextPosition(4, 9)));

        assertSame(second, result.getPart());
        // Two parses: the first in statement(), the second from this reparse.
        assertEquals(2, second.parses);
        assertEquals("interfaces ge-0/0/0", second.getLabel());
        assertNull(second.getProblem());
        assertEquals(Severity.NONE, second.getMaxSeverity());
        assertEquals(1, first.parses);
        assertEquals(firstParameters, first.getSubParts());
        assertSame(firstProblem, first.getProblem());
        assertEquals(Severity.ERROR, root.getMaxSeverity());
    }
}
