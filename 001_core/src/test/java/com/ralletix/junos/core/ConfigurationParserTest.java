/*
 * Parses configuration text and walks the tree of sections and parameters that comes back. The
 * tests cover comments, nested statements, quoted strings, lists, inactive flags, annotations,
 * terminators, start positions, and the errors that are stored as messages on a section. Further
 * tests cover sibling links, a failed path lookup, detaching and re-registering a section,
 * splitting a label from its comment, and the rewrite a list completion makes to a statement.
 */
package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.Location;
import com.ralletix.core.PartLookupException;
import com.ralletix.core.PartMessage;
import com.ralletix.core.Severity;
import com.ralletix.core.ValidationMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reads configuration text through Configuration.parseConfiguration and checks the tree the
 * generated ConfigurationLexer and ConfigurationParser build, and the changes made to it.
 */
class ConfigurationParserTest {

    /**
     * Every test parses through this one call with the same fixed arguments, so only the text
     * differs between tests.
     */
    private static Configuration parse(final String text) {
        return Configuration.parseConfiguration(text, "test", null, null, "test", "test", 1, 1, true);
    }

    /**
     * The labels of the parameters in order, as an array that the tests wrap in List.of for
     * comparison.
     */
    private static String[] labels(final List<Parameter> parameters) {
        return parameters.stream().map(Parameter::getLabel).toArray(String[]::new);
    }

    @Test
    void buildsNestedSectionsWithListInactiveAnnotationCommentAndString() {
        final Configuration configuration = parse(""
                + "# first line\n"
                + "outer {\n"
                + "    name \"two words\";\n"
                + "    /* about the inner block */\n"
                + "    inactive: inner {\n"
                + "        members [ a b ];\n"
                + "    }\n"
                + "}\n");

        final List<ConfigurationSection> top = configuration.getChildSections();
        // The leading # comment is a top-level section of its own, next to outer.
        assertEquals(2, top.size());
        assertTrue(top.get(0).isComment());
        // The text comes back without the # mark and the space after it.
        assertEquals("first line", ((Comment) top.get(0)).getString());

        final ConfigurationStatement outer = (ConfigurationStatement) top.get(1);
        // Outer's only parameter is its name; the braces are kept as terminators, not as
        // parameters.
        assertEquals(List.of("outer"), List.of(labels(outer.getParameters())));
        final List<ConfigurationSection> outerChildren = outer.getChildSections();
        assertEquals(2, outerChildren.size());

        final ConfigurationStatement name = (ConfigurationStatement) outerChildren.get(0);
        // The quoted value keeps its quotes in its label and is read as a StringParameter.
        assertEquals(List.of("name", "\"two words\""), List.of(labels(name.getParameters())));
        assertTrue(name.getParameters().get(1) instanceof StringParameter);
        assertEquals(";", name.getEndTerminator().getLabel());

        final ConfigurationStatement inner = (ConfigurationStatement) outerChildren.get(1);
        // The inactive mark belongs only to the statement it prefixes and does not carry up to
        // outer.
        assertTrue(inner.isInactive());
        assertFalse(outer.isInactive());
        assertNotNull(inner.getAnnotation());
        assertEquals("about the inner block", inner.getAnnotation().getString());
        assertEquals("{", inner.getStartTerminator().getLabel());
        assertEquals("}", inner.getEndTerminator().getLabel());

        final ConfigurationStatement members = (ConfigurationStatement) inner.getChildSections().get(0);
        assertEquals("members", members.getParameters().get(0).getLabel());
        // The bracketed values form one ListParameter, the statement's second parameter.
        final ListParameter list = (ListParameter) members.getParameters().get(1);
        assertEquals(List.of("a", "b"), List.of(labels(list.getParameters())));

        // The statement of line 6 starts at its first parameter, after the indentation.
        assertEquals(6, members.getStart().getLine());
        // Columns count from 1, so the eight spaces of indentation put "members" at column 9.
        assertEquals(9, members.getStart().getColumn());
        // Text with no errors leaves the highest severity at NONE.
        assertEquals(Severity.NONE, configuration.getMaxSeverity());
    }

    @Test
    void missingCloseBraceIsAMessageAtTheEndOfItsSectionNotAnException() {
        final Configuration configuration = parse(""
                + "outer {\n"
                + "    leaf x;\n");

        // The statement and its leaf are still built although the closing brace never comes.
        final ConfigurationStatement outer = (ConfigurationStatement) configuration.getChildSections().get(0);
        final ConfigurationStatement leaf = (ConfigurationStatement) outer.getChildSections().get(0);
        final PartMessage message = outer.getMessageHandler().getCurrentMessage();
        assertNotNull(message);
        assertEquals(Severity.ERROR, message.getSeverity());
        // The brace is missing where the text ends, after the last statement of the section.
        final Location place = ((ValidationMessage) message).getLocation();
        // The message lies at or after the leaf's end: either on a later line, or on the same line
        // at a column no earlier than the leaf's end.
        assertTrue(place.getLine() > leaf.getEnd().getLine()
                || place.getLine() == leaf.getEnd().getLine() && place.getColumn() >= leaf.getEnd().getColumn());
        // With no brace read, the section has no end terminator.
        assertNull(outer.getEndTerminator());
    }

    @Test
    void parametersOfAListStepToTheirNeighboursInTheList() {
        final ConfigurationStatement members = (ConfigurationStatement) parse("members [ a b ];\n").getChildSections().get(0);
        // The list is the second parameter of the statement, and its own parameters are a and b.
        final List<Parameter> list = members.getParameters().get(1).getParameters();
        // Sibling links stay inside the list: a and b point at each other.
        assertSame(list.get(0), list.get(1).getPreviousSibling());
        assertSame(list.get(1), list.get(0).getNextSibling());
    }

    @Test
    void valueOfAPathNamingNothingIsALookupFailure() {
        // A path that names nothing throws PartLookupException instead of returning a value.
        assertThrows(PartLookupException.class, () -> parse("leaf x;\n").getValue("missing"));
    }

    @Test
    void sectionRegisteredWithItsParentIsAddedToItsSections() {
        final ConfigurationStatement outer = (ConfigurationStatement) parse("outer {\n    a x;\n    b y;\n}\n")
                .getChildSections().get(0);
        final ConfigurationSection a = outer.getChildSections().get(0);
        final ConfigurationSection b = outer.getChildSections().get(1);
        // Once detached, a is no longer among outer's sections.
        outer.detachSection(a);
        a.registerWithParent();
        // Registering a again appends it after b rather than putting it back in its old place.
        assertEquals(List.of(b, a), outer.getChildSections());
    }

    @Test
    void labelIsSplitFromItsCommentWithoutTheCommentMarks() {
        final ConfigurationSection outer = parse("outer;\n").getChildSections().get(0);
        // A trailing ## comment is split off after the words, without its marks.
        assertArrayEquals(new String[] {"a", "b", "note"}, outer.splitLabelAndComment("a b ## note"));
        assertArrayEquals(new String[] {"a", "note", "b"}, outer.splitLabelAndComment("a /* note */ b"));
    }

    @Test
    void newListTakesThePlaceOfTheParameterItHolds() {
        final ConfigurationSection statement = ((ConfigurationStatement) parse("outer {\n    a b c;\n}\n")
                .getChildSections().get(0)).getChildSections().get(0);
        // Completes at the second parameter, b, with an entry holding the named sections p and d,
        // ending with a semicolon.
        new NewListParameterCompletion().completeAt(statement, statement.getParameters().get(1),
                new CompletionEntry(new SchemaNamedSection("p", false, false), new SchemaNamedSection("d", false, false), 0), ';');
        final List<Parameter> parameters = statement.getParameters();
        // The parameters on either side, a and c, stay at places 0 and 2.
        assertEquals(List.of("a", "c"), List.of(parameters.get(0).getLabel(), parameters.get(2).getLabel()));
        // The new list takes b's place and holds b followed by d.
        assertEquals(List.of("b", "d"), List.of(labels(((ListParameter) parameters.get(1)).getParameters())));
    }

    @Test
    void lexingErrorAfterAnEarlierOneInTheSameSectionIsReported() {
        // Each of the two lines has a stray colon.
        final ConfigurationStatement outer = (ConfigurationStatement) parse("a { b : c;\n : }\n").getChildSections().get(0);

        // The error of line 1 goes to b; the one of line 2 lies in the section a only.
        final PartMessage message = outer.getMessageHandler().getCurrentMessage();
        assertNotNull(message);
        assertEquals(2, ((ValidationMessage) message).getLocation().getLine());
    }
}
