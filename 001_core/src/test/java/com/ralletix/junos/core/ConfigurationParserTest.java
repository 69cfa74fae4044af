package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.Location;
import com.ralletix.core.PartMessage;
import com.ralletix.core.Severity;
import com.ralletix.core.ValidationMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reads configuration text through Configuration.parseConfiguration and checks the tree the
 * generated ConfigurationLexer and ConfigurationParser build.
 */
class ConfigurationParserTest {

    private static Configuration parse(final String text) {
        return Configuration.parseConfiguration(text, "test", null, null, "test", "test", 1, 1, true);
    }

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
        assertEquals(2, top.size());
        assertTrue(top.get(0).isComment());
        assertEquals("first line", ((Comment) top.get(0)).getString());

        final ConfigurationStatement outer = (ConfigurationStatement) top.get(1);
        assertEquals(List.of("outer"), List.of(labels(outer.getParameters())));
        final List<ConfigurationSection> outerChildren = outer.getChildSections();
        assertEquals(2, outerChildren.size());

        final ConfigurationStatement name = (ConfigurationStatement) outerChildren.get(0);
        assertEquals(List.of("name", "\"two words\""), List.of(labels(name.getParameters())));
        assertTrue(name.getParameters().get(1) instanceof StringParameter);
        assertEquals(";", name.getEndTerminator().getLabel());

        final ConfigurationStatement inner = (ConfigurationStatement) outerChildren.get(1);
        assertTrue(inner.isInactive());
        assertFalse(outer.isInactive());
        assertNotNull(inner.getAnnotation());
        assertEquals("about the inner block", inner.getAnnotation().getString());
        assertEquals("{", inner.getStartTerminator().getLabel());
        assertEquals("}", inner.getEndTerminator().getLabel());

        final ConfigurationStatement members = (ConfigurationStatement) inner.getChildSections().get(0);
        assertEquals("members", members.getParameters().get(0).getLabel());
        final ListParameter list = (ListParameter) members.getParameters().get(1);
        assertEquals(List.of("a", "b"), List.of(labels(list.getParameters())));

        // The statement of line 6 starts at its first parameter, after the indentation.
        assertEquals(6, members.getStart().getLine());
        assertEquals(9, members.getStart().getColumn());
        assertEquals(Severity.NONE, configuration.getMaxSeverity());
    }

    @Test
    void missingCloseBraceIsAMessageAtTheEndOfItsSectionNotAnException() {
        final Configuration configuration = parse(""
                + "outer {\n"
                + "    leaf x;\n");

        final ConfigurationStatement outer = (ConfigurationStatement) configuration.getChildSections().get(0);
        final ConfigurationStatement leaf = (ConfigurationStatement) outer.getChildSections().get(0);
        final PartMessage message = outer.getMessageHandler().getCurrentMessage();
        assertNotNull(message);
        assertEquals(Severity.ERROR, message.getSeverity());
        // The brace is missing where the text ends, after the last statement of the section.
        final Location place = ((ValidationMessage) message).getLocation();
        assertTrue(place.getLine() > leaf.getEnd().getLine()
                || place.getLine() == leaf.getEnd().getLine() && place.getColumn() >= leaf.getEnd().getColumn());
        assertNull(outer.getEndTerminator());
    }

    @Test
    void lexingErrorAfterAnEarlierOneInTheSameSectionIsReported() {
        final ConfigurationStatement outer = (ConfigurationStatement) parse("a { b : c;\n : }\n").getChildSections().get(0);

        // The error of line 1 goes to b; the one of line 2 lies in the section a only.
        final PartMessage message = outer.getMessageHandler().getCurrentMessage();
        assertNotNull(message);
        assertEquals(2, ((ValidationMessage) message).getLocation().getLine());
    }
}
