package com.ralletix.junos.core;

import com.ralletix.core.PatternMessages;

/**
 * Match patterns in command input.
 */
public enum PatternRules
{
	ERROR_RECOVERY_IGNORES_INPUT_UNTIL_THIS_POINT,

	STATEMENT_CREATION_FAILED,

	STATEMENT_MUST_CONTAIN_ADDITIONAL_STATEMENTS,

	NO_SUCH_FILE_OR_DIRECTORY,
	
	COUNT_RESPONSE,
	
	COMMIT_CONFIRMED_ALERT_NOTIFICATION,
	
	COMMIT_CONFIRMED_ROLLBACK_NOTIFICATION,
	
	COMMIT_CONFIRMED_NOTES,
	
	COMMIT_SYNCHRONIZE_NOTES,

	SYNTAX_ERROR,

	WARNING,

	ERROR,

	WARNING_COMMENT,

	/**
	 * The line introducing the possible completions.
	 */
	POSSIBLE_COMPLETIONS,

	/**
	 * The response when a command has no completions.
	 */
	NO_VALID_COMPLETIONS,

	PIPE_COMPLETION,

	/**
	 * Completions that complete the command upon enter.
	 */
	ENTER_COMPLETION,

	/**
	 * Completions that stand for a parameter value rather than a keyword.
	 */
	PARAMETER_COMPLETION,

	/**
	 * Obtain the prompted command from the line before the completions.
	 * 
	 * Will have a group of "command" matching the buffered command.
	 */
	PROMPTED_COMMAND,

	/**
	 * Permitted keywords at the completion at the top level, i.e. when no command has been given.
	 */
	TOP_COMMANDS,

	/**
	 * Excluded keywords for completions after a pipe command has been typed.
	 */
	EXCLUDED_PIPE_COMMANDS,

	HELP_DESCRIPTION,

	CHECK_COUNT_COMMANDS,

	PHYSICAL_INTERFACE,

	RAW_INTERFACE;

	public static final String JUNOS_MESSAGES = "junos-messages.properties";

	private static PatternMessages messages;

	static
	{
		// The patterns load when the class initialises, so a missing or malformed file fails at
		// first use.
		PatternRules.reset();
	}

	public boolean matches(
		final CharSequence text)
	{
		// Matching and group lookup go through whichever messages object reset() loaded most
		// recently.
		return messages.matches(
			name(),
			text);
	}

	public String group(
		final CharSequence text,
		final String groupName)
	{
		return messages.group(
			name(),
			text,
			groupName);
	}

	public String getMessage()
	{
		return messages.getMessage(name());
	}

	/**
	 * Reload the patterns from the messages file.
	 */
	public static void reset()
	{
		PatternRules.messages = new PatternMessages(
			JUNOS_MESSAGES,
			PatternRules.class.getClassLoader());
	}
}
