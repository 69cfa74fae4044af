/*
 * Exercises ConfigurationDocument's editing operations on documents opened through
 * ConfigurationDocumentTest.ParsedHolder, so each starts with its text already parsed. The tests
 * cover the parse state after an edit, formatRange over a whole file or a selection,
 * editAnnotation, and pasteSnippets of snippets taken from another document's selection. Each test
 * opens fresh documents with open and checks the whole text returned by get().
 */
package com.ralletix.junos.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.ITextSelection;
import org.junit.jupiter.api.Test;

/**
 * The editor's jobs on a parsed configuration document: whether it is well formed, Format,
 * Annotate and Copy/Paste of snippets.
 */
class ConfigurationEditingTest {

    /**
     * A well-formed system block that serves as the starting text in several tests.
     */
    private static final String CLEAN = "system {\n    host-name r1;\n    services {\n        ssh;\n    }\n}\n";

    private static ConfigurationDocument open(String text) {
        return new ConfigurationDocument(null, "test", null, new ConfigurationDocumentTest.ParsedHolder(text), null, true, null);
    }

    /** Without a schema, the hyperlink detector's first condition: the document is well formed. */
    @Test
    void cleanConfigurationIsWellFormedAndCompleteAndAnErrorMakesItIncomplete() throws Exception {
        final ConfigurationDocument document = open(CLEAN);
        assertTrue(document.getParsedConfiguration().isComplete());
        assertTrue(document.getParsedConfiguration().isWellFormed());

        // Replacing the semicolon after r1 with two adds a stray semicolon; the replace makes the
        // document parse again, so the parsed configuration is then neither complete nor well
        // formed.
        document.replace(CLEAN.indexOf("r1;") + 2, 1, ";;");
        assertFalse(document.getParsedConfiguration().isComplete());
        assertFalse(document.getParsedConfiguration().isWellFormed());
    }

    @Test
    void formatIndentsAWholeFileOrTheSelectedLinesAndKeepsWhatTheyHold() throws Exception {
        final String messy = "/* top */\nsystem {\nhost-name r1;\n      inactive: services {\n ssh; ## keep\n }\n"
            + "  name-server [ 1.1.1.1 2.2.2.2 ];\n}\n";
        final ConfigurationDocument document = open(messy);
        // The whole range indents by four spaces per block level and keeps the leading comment,
        // the inactive: prefix, the trailing ## comment and the bracketed list as they are
        // written.
        document.formatRange(0, document.getLength());
        assertEquals("/* top */\nsystem {\n    host-name r1;\n    inactive: services {\n        ssh; ## keep\n    }\n"
            + "    name-server [ 1.1.1.1 2.2.2.2 ];\n}\n", document.get());

        final ConfigurationDocument selected = open("system {\nhost-name r1;\nservices {\n  ssh;\n  }\n}\n");
        // A range of four characters inside the services line is enough to reformat that block
        // down to its closing brace, while the lines above it keep their indentation.
        selected.formatRange(selected.get().indexOf("services"), 4);
        assertEquals("system {\nhost-name r1;\n    services {\n        ssh;\n    }\n}\n", selected.get());
    }

    @Test
    void annotateMakesAnAnnotationBeforeTheStatementOrGoesIntoTheOneItHas() throws Exception {
        final ConfigurationDocument document = open(CLEAN);
        final ITextSelection made = document.editAnnotation(CLEAN.indexOf("services"));
        final String annotated = document.get();
        assertTrue(annotated.startsWith("system {\n    host-name r1;\n    /*  */\n    services {\n"), annotated);
        assertEquals(annotated.indexOf("/*") + 3, made.getOffset());

        // Once text is typed into the comment, editAnnotation at the statement or inside the
        // comment returns the start of that text; no second comment is made, so the length grows
        // only by the three typed characters.
        document.replace(made.getOffset(), 0, "web");
        final int text = document.get().indexOf("web");
        assertEquals(text, document.editAnnotation(document.get().indexOf("services")).getOffset());
        assertEquals(text, document.editAnnotation(text + 1).getOffset());
        assertEquals(annotated.length() + 3, document.getLength());
    }

    /** Copy takes the snippets of the selected lines; Paste makes the path they lack once. */
    @Test
    void pastePutsTheSnippetsOfASelectionUnderTheirPathMadeOnce() throws Exception {
        final String policy = "policy-options {\n    policy-statement export-static {\n        term statics {\n"
            + "            from protocol static;\n            then accept;\n        }\n    }\n}\n";
        final ConfigurationDocument source = open(policy);
        // The input serves only to take snippets from the source document's current selection.
        final JunosConfigEditor input = new JunosConfigEditor(new Path("/tmp/source.junos"), "source.junos");

        // The first selection runs from the term line to its closing brace but leaves out the
        // policy-statement and policy-options lines; the paste creates that missing path in CLEAN
        // under the name new-policy.
        final int term = policy.indexOf("        term");
        source.setSelection(term, policy.indexOf("    }\n}") - term);
        final ConfigurationDocument block = open(CLEAN);
        block.pasteSnippets(input.getSnippets(source));
        assertEquals(CLEAN + policy.replace("export-static", "new-policy"), block.get());

        // The 7 is the length of "accept;", so this selection runs from the policy-statement line
        // to the end of accept and omits the closing braces; the paste names the statement
        // new-policy and the term new-term.
        final int statement = policy.indexOf("    policy-statement");
        source.setSelection(statement, policy.indexOf("accept;") + 7 - statement);
        final ConfigurationDocument lines = open(CLEAN);
        lines.pasteSnippets(input.getSnippets(source));
        final String made = policy.replace("export-static", "new-policy").replace("statics", "new-term");
        assertEquals(CLEAN + made, lines.get());

        // A second paste keeps its snippets together under the statements it made.
        lines.pasteSnippets(input.getSnippets(source));
        // Dropping the final "}\n" leaves only the policy-statement block, and the expected text
        // shows two of them inside a single policy-options block.
        final String policyStatement = made.substring(made.indexOf("    policy-statement"), made.length() - 2);
        assertEquals(CLEAN + "policy-options {\n" + policyStatement + policyStatement + "}\n", lines.get());
    }
}
