package com.ralletix.junos.core;

import com.ralletix.core.CommandContext;
import com.ralletix.core.Completer;
import com.ralletix.core.Completion;
import com.ralletix.core.CompletionComparator;
import com.ralletix.core.Connection;
import com.ralletix.core.HelpProvider;
import com.ralletix.core.LogUtils;
import com.ralletix.core.MarkedLogger;
import com.ralletix.core.SimpleCompletion;
import com.ralletix.core.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Parses Junos "?" help output into completions and keeps the last list so later partial input can
 * be filtered without another round trip to the device.
 */
public class CommandCompleter
	implements Completer
{
	/**
	 * Two spaces mark a completion name line; the same width is skipped before the name.
	 */
	private static final String commandIndent;

	/**
	 * Twenty-three spaces mark a continuation line holding only the description, and also give the
	 * column where an inline description starts.
	 */
	private static final String descriptionIndent;

	private static final CompletionComparator comparator;

	private final MarkedLogger logger = new MarkedLogger(
		getClass());

	private final static boolean INTERACTIVE = true;

	private final boolean interactive;

	private List<Completion> completions;

	private Completion selectedCompletion;

	private String currentCommand;

	private String lastCommand;

	private JunosMessageException problem;

	private CommandContext completionSource;

	static
	{
		char[] commandIndentChars;
		Arrays.fill(commandIndentChars = new char[2], ' ');
		commandIndent = new String(commandIndentChars);

		char[] descriptionIndentChars;
		Arrays.fill(descriptionIndentChars = new char[23], ' ');
		descriptionIndent = new String(descriptionIndentChars);

		comparator = new CompletionComparator();
	}

	/**
	 * Construct an interactive completer.
	 */
	public CommandCompleter()
	{
		this(INTERACTIVE);
	}

	/**
	 * Construct a completer.
	 */
	public CommandCompleter(final boolean interactive)
	{
		this.interactive = interactive;
	}

	/**
	 * Determine whether the completer is in interactive mode.
	 */
	public boolean isInteractive()
	{
		return interactive;
	}

	/**
	 * Obtain a list of possible completions to a command, e.g. "list ?", "set ?" etc.  An abbreviated option of the
	 * current command is expanded first.
	 */
	public List<Completion> completeCommand(
		final String command,
		final Connection connection,
		final IProgressMonitor monitor)
	{
		// Tag log output with the device name before anything is sent.
		logger.setMarker(LogUtils.createMarker(
			connection.getDevice().getName()));

		String expandedCommand;
		// Only input that extends the last prompted command can be expanded against the cached
		// completions.
		if (currentCommand != null && command.startsWith(currentCommand))
		{
			expandedCommand = expandAbbreviation(command);
		}
		else
		{
			expandedCommand = command;
		}

		final JunosCliSession session;
		try
		{
			// Only a RouterSession can run completion commands; any other connection is reported
			// as an illegal state.
			session = (JunosCliSession) connection;
		}
		catch (final ClassCastException e)
		{
			throw new IllegalStateException(
				String.format(
					"Expected JunosCliConnection, found %s",
					connection), e);
		}

		final CommandResult result;
		// Interactive mode completes at the cursor offset, otherwise the command runs until the
		// prompt returns.
		if (isInteractive())
		{
			result = session.executeAtOffset(
				expandedCommand,
				monitor);
		}
		else
		{
			result = session.executeToPrompt(
				expandedCommand,
				monitor);
		}
		
		final int errorOffset;
		// A non-negative offset means the device marked a syntax error with "^".
		if ((errorOffset = result.getErrorOffset()) >= 0)
		{
			throw new CommandException(
				ResponseError.COMMAND_PROMPT_SYNTAX_ERROR_RESPONSE,
				session.getDevice(),
				result);
		}

		return buildCompletions(
			expandedCommand,
			session,
			result.getOutput());
	}

	/**
	 * Resets the problem, current command and selected completion; any output that is not one of
	 * the three recognised header forms throws.
	 */
	List<Completion> buildCompletions(
		final String command,
		final JunosCliSession session,
		final String results)
	{
		problem = null; // Set below if required

		int firstCompletionLineIndex = 1;
		String completionsLine;

		// Determine the command for prompted command input.
		String promptedCommand = null;
		final String[] lines = TextUtils.splitLines(
			results,
			true);

		// The header may be the first line, or the second when the echoed command precedes it.
		if (lines.length >= 1 && PatternRules.POSSIBLE_COMPLETIONS.matches(lines[0]))
		{
			// Completions start on the first line
			promptedCommand = command;
		}
		else if (lines.length >= 2 && PatternRules.POSSIBLE_COMPLETIONS.matches(lines[1]))
		{
			// The first line holds the prompted command
			firstCompletionLineIndex = 2;
			promptedCommand = PatternRules.PROMPTED_COMMAND.group(
				lines[0],
				"command");
		}
		else if (PatternRules.NO_VALID_COMPLETIONS.matches(lines[0]))
		{
			problem = new JunosMessageException(
				JunosMessage.NO_RESPONSES,
				results);

			promptedCommand = command;
		}
		else
		{
			throw new CommandException(
				ResponseError.BAD_COMMAND_PROMPT_RESPONSE,
				session.getDevice(),
				command,
				results);
		}

		currentCommand = promptedCommand;
		lastCommand = currentCommand;
		selectedCompletion = null;

		// Build a list of possible completions for the current line
		final boolean noCommand = TextUtils.isEmpty(command);

		boolean helpIgnored = false;

		// Whether the command ends with a pipe awaiting the piped command
		final boolean currentPiped = command.trim().endsWith("|") && command.endsWith(" ");

		// The header line takes no slot, so one fewer than the line count.
		final List<Completion> completionList = new ArrayList<Completion>(lines.length - 1);
		Completion completion;
		int descriptionStartIndex;

		for (int completionIndex = firstCompletionLineIndex; completionIndex < lines.length; completionIndex++)
		{
			completionsLine = lines[completionIndex];

			// A name line starts with two spaces, "+ " or "> " and has a non-blank third
			// character; anything else is logged and skipped.
			if ((completionsLine.startsWith(commandIndent) || completionsLine.startsWith("+ ") || completionsLine.startsWith("> "))
					&& completionsLine.length() > 2 && !Character.isWhitespace(completionsLine.charAt(2)))
			{
				String completionName;

				// Get completion name and description
				if (completionIndex + 1 < lines.length && lines[completionIndex + 1].startsWith(descriptionIndent))
				{
					completionName = completionsLine.substring(2).trim();
					completionIndex++;

					completionsLine = lines[completionIndex];
					descriptionStartIndex = descriptionIndent.length();
				}
				else
				{
					// Name and description on one line, split at the description column or the first whitespace after it
					descriptionStartIndex = Math.min(
						descriptionIndent.length(),
						completionsLine.length());

					if (descriptionStartIndex > 0)
					{
						// For a long name the split moves right until just past whitespace, e.g. a
						// 25-character name pushes the split to column 26.
						while (descriptionStartIndex < completionsLine.length()
								&& !Character.isWhitespace(completionsLine.charAt(descriptionStartIndex - 1)))
						{
							descriptionStartIndex++;
						}
					}

					completionName = completionsLine.substring(
						commandIndent.length(),
						descriptionStartIndex).trim();
				}

				// Filter out keywords at the top level not in the top command list
				if (noCommand)
				{
					if (!PatternRules.TOP_COMMANDS.matches(completionName))
					{
						continue;
					}

					if ("help".equalsIgnoreCase(completionName))
					{
						helpIgnored = true;
					}
				}

				// Filter out possible completions to piped commands
				if (currentPiped && PatternRules.EXCLUDED_PIPE_COMMANDS.matches(completionName))
				{
					continue;
				}

				final boolean delimiter = PatternRules.ENTER_COMPLETION.matches(completionName);
				// Completions not matching the parameter pattern are flagged as keywords that can
				// be appended directly.
				final boolean direct = !PatternRules.PARAMETER_COMPLETION.matches(completionName);

				completion = new SimpleCompletion(
					completionName,
					completionsLine.substring(descriptionStartIndex).trim(),
					direct,
					delimiter);

				completionList.add(completion);

				// Check for priority selected completions
				final String suppliedValue;
				// A value already supplied by the completion source for this keyword is put first
				// and remembered for abbreviation expansion.
				if (!delimiter && !direct && getCompletionSource() != null
					&& TextUtils.isNotEmpty(suppliedValue = getCompletionSource().getValue(
						command,
						completionName)))
				{
					completion = new SimpleCompletion(
						suppliedValue,
						String.format(
							"Currently selected %s",
							completionName),
						true,
						false);

					this.selectedCompletion = completion;

					completionList.add(
						0,
						completion);
				}
			}
			else
			{
				logger.debug(
						"Omitting line: {}",
						completionsLine);
			}
		}

		// Add "help" only if the device did not list it, then sort the top-level list.
		if (noCommand && !helpIgnored)
		{
			// check if not added above
			completionList.add(new SimpleCompletion("help", PatternRules.HELP_DESCRIPTION.getMessage(), true, false));

			Collections.sort(
				completionList,
				comparator);
		}
		
		completions = completionList;

		return completionList;
	}

	/**
	 * Determine whether the input results in a new command, or the arguments for the current command.
	 */
	public boolean isFreshInput(final String command)
	{
		String argumentsCommand;
		if (currentCommand == null || !command.startsWith(currentCommand)
				|| (TextUtils.containsWhitespace(argumentsCommand = command.substring(currentCommand.length()))))
		{
			return true;
		}

		return false;
	}

	/**
	 * Filter the last list of possible completions based on the given partial command, returning the collection of matching keywords.
	 */
	public List<Completion> completeOptions(
		final String command)
	{
		final String partial;
		if (!TextUtils.endsWithWhitespace(command))
		{
			partial = TextUtils.lastWord(command);
		}
		else
		{
			partial = "";
		}

		this.lastCommand = command;
		this.problem = null;

		final List<Completion> options;
		// When nothing matches, the non-delimiter completions are offered instead, with a
		// missing-option problem unless the list was empty.
		if ((options = filterCompletions(partial)).isEmpty())
		{
			for (final Completion currentCompletion : completions)
			{
				if (!currentCompletion.isDelimiter())
				{
					options.add(currentCompletion);
				}
			}

			if (!completions.isEmpty())
			{
				problem = new JunosMessageException(
					JunosMessage.MISSING_COMMAND_OPTION,
					partial);
			}

			return options;
		}
		else
		{
			return options;
		}
	}

	/**
	 * Requires a prior call to buildCompletions, as completions is null until then.
	 */
	private List<Completion> filterCompletions(
		final String partial)
	{
		final List<Completion> options;
		options = new ArrayList<Completion>(completions.size());

		for (final Completion currentCompletion : completions)
		{
			// Delimiter completions only apply when no partial option is given
			if (currentCompletion.isDelimiter())
			{
				if (partial.length() == 0)
				{
					options.add(currentCompletion);
				}
			}
			else if (!currentCompletion.isDirect() || TextUtils.matchesPrefix(currentCompletion.getName(), partial))
			{
				options.add(currentCompletion);
			}
		}

		return options;
	}

	/**
	 * Get the last command given to the completer.
	 */
	public String getLastCommand()
	{
		return lastCommand;
	}

	/**
	 * Determine whether there was a problem generating the completions, e.g. the input command to complete made an unrecognizable command.
	 */
	public JunosMessageException getProblem()
	{
		return problem;
	}

	/**
	 * Append a space after input for Junos.
	 */
	public String appendSpace(final String command)
	{
		return command + " ";
	}

	/**
	 * Append a selected completion to a command, adding the keyword in a direct completion to the end of the given command.
	 */
	public String appendOption(
		final String command,
		final Completion completion)
	{
		if (!completion.isDirect())
		{
			throw new IllegalStateException(
				String.format(
					"Cannot add option \"%s\" to command \"%s\" - need a direct keyword",
					completion.getName(),
					command));
		}

		final String simplifiedCommand;
		// A partly typed last word is replaced by the completion; after a trailing space the name
		// is simply appended.
		if (command.length() > 0 && !Character.isWhitespace(command.charAt(command.length() - 1)))
		{
			simplifiedCommand = stripLastWord(command);
		}
		else
		{
			simplifiedCommand = command.trim();
		}

		final String currentCommand = simplifiedCommand + " " + completion.getName();

		// Always end with a space
		return currentCommand.trim() + " ";
	}

	/**
	 * Convert a partial command, e.g. "sh ver" into "show version" based on the last known completions.
	 */
	String expandAbbreviation(final String command)
	{
		if (!command.startsWith(currentCommand))
		{
			return command;
		}

		final String partial = command.substring(currentCommand.length());

		final String lastOption;

		lastOption = TextUtils.firstWord(partial);

		// Short circuit if there are no matching completions, or if the only one completes the current option
		final List<Completion> options;
		if (!(options = filterCompletions(lastOption)).isEmpty())
		{
			Completion completion;
			if (!(completion = options.get(0)).isDirect())
			{
				return command;
			}

			boolean selectedMatch = false;

			if (partial.endsWith(" ") && selectedCompletion != null && selectedCompletion.getName().startsWith(lastOption))
			{
				completion = selectedCompletion;
				selectedMatch = true;
			}

			if (options.size() == 1 || selectedMatch)
			{
				final String updatedCommand = appendOption(
					currentCommand + lastOption,
					completion);

				// Text after the expanded word is kept, e.g. "ver det" expands "ver" and keeps
				// "det".
				return updatedCommand + (partial.length() > lastOption.length()
					? partial.substring(lastOption.length() + 1)
					: "");
			}
			else
			{
				return command;
			}
		}
		else
		{
			return command;
		}
	}

	/**
	 * Remove the last word of a command.
	 */
	public String trimToCommand(final String command)
	{
		final String trimmedCommand;
		if ((trimmedCommand = command.trim()).length() > 0)
		{
			final String strippedCommand;
			if ((strippedCommand = stripLastWord(trimmedCommand)).length() > 0)
			{
				return strippedCommand + " ";
			}
		}
		return "";
	}

	/**
	 * Obtain the help provider for this completer.
	 */
	public HelpProvider getHelpProvider()
	{
		return EditPathExtras.getEditPathExtras();
	}

	public CommandContext getCompletionSource()
	{
		return completionSource;
	}

	public void setCompletionSource(
		final CommandContext completionSource)
	{
		this.completionSource = completionSource;
	}

	/**
	 * Remove the last word in a command line.
	 */
	public static String stripLastWord(
		final String command)
	{
		final String words;
		words = TextUtils.lastWord(command);
		return command.substring(0, command.length() - words.length()).trim();
	}
}
