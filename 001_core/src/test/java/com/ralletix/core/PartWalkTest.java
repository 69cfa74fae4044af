/*
 * Checks how a visitor's exceptions steer a walk over a small tree of text parts. Before each test
 * the tree is rebuilt, and the visitor records every label it sees, then throws at one chosen
 * label. A skip exception is expected to leave out only the children of that part, and a stop
 * exception to end the walk and reach the caller. A NodeVisitor handling a single part is expected
 * to absorb a skip but pass a stop on.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A visitor steers a walk over a tree of token parts: skipping leaves out a subtree, stopping
 * ends the walk.
 */
class PartWalkTest {

    private TextPart root;

    /**
     * JUnit makes a new test instance for each test method, so the list starts empty in every
     * test.
     */
    private final List<String> visited = new ArrayList<String>();

    /** Builds root -> (a -> (a1, a2), b -> (b1)). */
    @BeforeEach
    void buildTree() {
        this.root = new TextPart("root");
        final TextPart a = new TextPart("a");
        final TextPart b = new TextPart("b");
        this.root.addChild(a, true);
        this.root.addChild(b, true);
        a.addChild(new TextPart("a1"), true);
        a.addChild(new TextPart("a2"), true);
        b.addChild(new TextPart("b1"), true);
    }

    /** Records each part and throws the given exception on the part with the given label. */
    private PartVisitor<TextPart> throwingAt(final String label, final RuntimeException exception) {
        // The label is recorded before the throw, so the part where the walk is steered appears in
        // visited.
        return part -> {
            this.visited.add(part.getLabel());
            if (label.equals(part.getLabel())) {
                throw exception;
            }
        };
    }

    @Test
    void skipLeavesOutTheSubtreeOfTheVisitedPartOnly() {
        this.root.walk(TextPart.class, throwingAt("a", new SkipSubtreeException()));

        // a1 and a2 are left out, but the walk goes on to a's sibling b and its child b1.
        assertEquals(Arrays.asList("root", "a", "b", "b1"), this.visited);
    }

    @Test
    void stopEndsTheWalkAtTheVisitedPartAndReachesTheCaller() {
        assertThrows(VisitStopException.class,
                () -> this.root.walk(TextPart.class, throwingAt("a1", new VisitStopException())));

        // The walk ends at a1, so a2, b and b1 are never visited.
        assertEquals(Arrays.asList("root", "a", "a1"), this.visited);
    }

    @Test
    void handlingALoneNodeIgnoresSkipButPassesStopOn() {
        final TextPart lone = new TextPart("lone");
        final NodeVisitor<TextPart> skipping = part -> {
            this.visited.add(part.getLabel());
            throw new SkipSubtreeException();
        };
        final NodeVisitor<TextPart> stopping = part -> {
            throw new VisitStopException();
        };

        // The skip exception thrown by the handler does not escape handle.
        skipping.handle(lone);

        assertEquals(Arrays.asList("lone"), this.visited);
        assertThrows(VisitStopException.class, () -> stopping.handle(lone));
    }
}
