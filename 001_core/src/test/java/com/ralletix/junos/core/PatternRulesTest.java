/*
 * Keeps one sample of router output for each PatternRules constant in an EnumMap. One test walks
 * every constant and requires a sample, a loaded expression and a match. The other reads named
 * groups from the samples and from short inputs, and checks that two rules reject text meant for
 * something else.
 */
package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Every PatternRules constant has its expression in junos-messages.properties, and the expression
 * matches what a router prints for it; the named groups the code reads give the expected parts.
 */
class PatternRulesTest {

    /** A sample of router output for each rule. */
    private static final Map<PatternRules, String> SAMPLES = new EnumMap<>(PatternRules.class);

    static {
        // Every constant needs an entry here; a constant without one fails the first test with "no
        // sample for".
        SAMPLES.put(PatternRules.ERROR_RECOVERY_IGNORES_INPUT_UNTIL_THIS_POINT,
                "error recovery ignores input until this point");
        SAMPLES.put(PatternRules.STATEMENT_CREATION_FAILED, "statement creation failed: ge-0/0/0");
        SAMPLES.put(PatternRules.STATEMENT_MUST_CONTAIN_ADDITIONAL_STATEMENTS,
                "statement must contain additional statements");
        // A file path followed by the error the router prints for it.
        SAMPLES.put(PatternRules.NO_SUCH_FILE_OR_DIRECTORY,
                "/var/home/lab/ralletix/commit.xml: No such file or directory");
        // Ends with CRLF, as lines from the router do.
        SAMPLES.put(PatternRules.COUNT_RESPONSE, "Count: 42 lines\r\n");
        SAMPLES.put(PatternRules.COMMIT_CONFIRMED_ALERT_NOTIFICATION,
                "commit confirmed will be automatically rolled back in 10 minutes unless confirmed");
        SAMPLES.put(PatternRules.COMMIT_CONFIRMED_ROLLBACK_NOTIFICATION,
                "Commit was not confirmed; automatic rollback complete.");
        SAMPLES.put(PatternRules.COMMIT_CONFIRMED_NOTES, "commit confirmed, rollback in 10mins");
        SAMPLES.put(PatternRules.COMMIT_SYNCHRONIZE_NOTES, "commit synchronize");
        // Three lines as the router prints them: the echoed command, a line with the caret under
        // the error, and the message.
        SAMPLES.put(PatternRules.SYNTAX_ERROR,
                "show version and haiku\r\n                       ^\r\nsyntax error, expecting <command>.\r\n");
        SAMPLES.put(PatternRules.WARNING, "## Warning: 'ssh' is deprecated");
        SAMPLES.put(PatternRules.ERROR, "## Error: missing mandatory statement");
        // The same text serves both WARNING and WARNING_COMMENT.
        SAMPLES.put(PatternRules.WARNING_COMMENT, "## Warning: 'ssh' is deprecated");
        SAMPLES.put(PatternRules.POSSIBLE_COMPLETIONS, "Possible completions:");
        SAMPLES.put(PatternRules.NO_VALID_COMPLETIONS, "No valid completions");
        SAMPLES.put(PatternRules.PIPE_COMPLETION, "show interfaces | count");
        SAMPLES.put(PatternRules.ENTER_COMPLETION, "<[Enter]>");
        SAMPLES.put(PatternRules.PARAMETER_COMPLETION, "<interface-name>");
        SAMPLES.put(PatternRules.PROMPTED_COMMAND, "lab@router# set interfaces ?");
        // These samples are single command words and a help text rather than whole lines of
        // output.
        SAMPLES.put(PatternRules.TOP_COMMANDS, "set");
        SAMPLES.put(PatternRules.EXCLUDED_PIPE_COMMANDS, "save");
        SAMPLES.put(PatternRules.HELP_DESCRIPTION, "Provide help information");
        SAMPLES.put(PatternRules.CHECK_COUNT_COMMANDS, "show interfaces terse");
        SAMPLES.put(PatternRules.PHYSICAL_INTERFACE, "ge-0/0/0");
        SAMPLES.put(PatternRules.RAW_INTERFACE, "lo0");
    }

    @Test
    void everyRuleMatchesItsRouterOutput() {
        // Walks values(), so a constant added later is checked as soon as it exists.
        for (PatternRules rule : PatternRules.values()) {
            final String sample = SAMPLES.get(rule);
            assertNotNull(sample, "no sample for " + rule);
            // A null expression fails with the rule's name before any match is tried.
            assertNotNull(rule.getMessage(), "no expression for " + rule);
            assertTrue(rule.matches(sample), rule + " does not match \"" + sample + "\"");
        }
    }

    @Test
    void groupsGiveTheParts() {
        // The count group holds the digits only, without the word after them or the line end.
        assertEquals("42", PatternRules.COUNT_RESPONSE.group(SAMPLES.get(PatternRules.COUNT_RESPONSE), "count"));
        // The message group holds the last line of the sample, without its CRLF.
        assertEquals("syntax error, expecting <command>.",
                PatternRules.SYNTAX_ERROR.group(SAMPLES.get(PatternRules.SYNTAX_ERROR), "message"));
        assertEquals("'ssh' is deprecated",
                PatternRules.WARNING_COMMENT.group(SAMPLES.get(PatternRules.WARNING_COMMENT), "message"));
        // The name group drops the angle brackets.
        assertEquals("interface-name", PatternRules.PARAMETER_COMPLETION.group("<interface-name>", "name"));
        // The command group leaves out the prompt and the trailing question mark.
        assertEquals("set interfaces",
                PatternRules.PROMPTED_COMMAND.group(SAMPLES.get(PatternRules.PROMPTED_COMMAND), "command"));
        // The group named by TYPE_GROUP holds the letters that name the interface type, here "ge"
        // and "lo".
        assertEquals("ge", PatternRules.PHYSICAL_INTERFACE.group("ge-0/0/0", ParserConstants.TYPE_GROUP));
        assertEquals("lo", PatternRules.RAW_INTERFACE.group("lo0", ParserConstants.TYPE_GROUP));
        // A rule matches its output only, not any text.
        assertFalse(PatternRules.PARAMETER_COMPLETION.matches("unit"));
        // The text printed when nothing matches does not match the rule for a list of completions.
        assertFalse(PatternRules.POSSIBLE_COMPLETIONS.matches("No valid completions"));
    }
}
