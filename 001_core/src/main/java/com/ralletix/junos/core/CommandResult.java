package com.ralletix.junos.core;

import com.ralletix.core.DeviceDescription;
import com.ralletix.core.RawResponse;
import com.ralletix.core.TextUtils;
import com.ralletix.core.XmlResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Results from issuing a command against a Junos device.
 */
public class CommandResult
	implements CommandResponse
{
	/**
	 * The edit path line before the prompt, optionally preceded by a braced part; the edit path is the first group.
	 */
	private static final Pattern promptPattern = Pattern.compile(JunosConstants.EDIT_PATH_PATTERN);

	private final String priorCommandPrompt;

	private final String fullResponse;

	private final String command;

	private final String responseBody;

	private final String output;

	private final String editPath;

	private int offsetAdjustment = 0;

	/**
	 * Construct a Junos CLI command result object.
	 */
	CommandResult(
		final RawResponse response)
	{
		// A raw response has no prior prompt, so error offsets count from column zero.
		this(
			"",
			response.getCommand(),
			response.getResponse());
	}

	/**
	 * Construct a Junos CLI command result object.
	 */
	CommandResult(
		final String priorCommandPrompt,
		final String command,
		final String fullResponse)
	{
		if (priorCommandPrompt == null)
		{
			throw new NullPointerException(
				getClass().getSimpleName() + ": missing priorCommandPrompt");
		}
		
		this.priorCommandPrompt = priorCommandPrompt;

		if (command == null)
		{
			throw new NullPointerException(
				getClass().getSimpleName() + ": missing command");
		}
		
		this.command = command;

		if (fullResponse == null)
		{
			throw new NullPointerException(
				getClass().getSimpleName() + ": missing fullResponse");
		}
		
		this.fullResponse = fullResponse;

		// Drops the echo plus trailing spaces, any carriage returns and at most one newline, e.g.
		// "show x  \r\r\nout" leaves "out".
		String bodyInitial = fullResponse;

		// Remove the echoed command from the start of the response
		if (fullResponse.startsWith(command))
		{
			int currentOffset;
			currentOffset = command.length();

			// Could be trailing spaces before the carriage return
			while (currentOffset < bodyInitial.length() && bodyInitial.charAt(currentOffset) == ' ')
			{
				currentOffset++;
			}

			while (currentOffset < bodyInitial.length() && bodyInitial.charAt(currentOffset) == '\r')
			{
				currentOffset++;
			}

			if (currentOffset < bodyInitial.length() && bodyInitial.charAt(currentOffset) == '\n')
			{
				currentOffset++;
			}

			bodyInitial = bodyInitial.substring(currentOffset);
		}

		// The body keeps the edit path line; only output has it removed.
		this.responseBody = TextUtils.stripControlCharacters(TextUtils.cleanText(bodyInitial)).toString();

		String bodyFinal = TextUtils.normalizeLineEndings(bodyInitial);

		// The last line may be the edit path line of the prompt
		String lastLine = "";

		String[] lines;
		if ((lines = TextUtils.splitLines(
			bodyFinal,
			true)).length > 0)
		{
			lastLine = lines[lines.length - 1];
		}

		final String currentEditPath;
		Matcher commandPrompt;
		// A final line such as "[edit interfaces]" records the edit path and is cut from output;
		// an absent line means operational mode.
		if (lastLine.length() > 0 && (commandPrompt = promptPattern.matcher(lastLine)).matches())
		{
			currentEditPath = commandPrompt.group(1);

			int lastIndex;
			// lastIndexOf takes the final occurrence, which is the prompt line even if the same
			// text appears earlier.
			if ((lastIndex = bodyFinal.lastIndexOf(lastLine)) < 0)
			{
				throw new IllegalStateException(String.format(
					"lineBeforePrompt not matched - \"{}\" in: {}",
					lastLine,
					bodyFinal));
			}

			bodyFinal = bodyFinal.substring(
				0,
				lastIndex);

			bodyFinal = TextUtils.removeTrailingNewline(bodyFinal);
		}
		else
		{
			currentEditPath = null;
			// A shell prompt that ends the reply is not output either.
			if (lastLine.length() > 0 && JunosCliSession.percentPromptPattern.matcher(lastLine).matches())
			{
				bodyFinal = TextUtils.removeTrailingNewline(bodyFinal.substring(0, bodyFinal.lastIndexOf(lastLine)));
			}
		}

		this.editPath = currentEditPath;
		this.output = bodyFinal;
	}

	public String getCommand()
	{
		return command;
	}

	public String getFullResponse()
	{
		return fullResponse;
	}

	@Override
	public String getOutput()
	{
		return output;
	}

	public XmlResponse toXml()
	{
		return parseXml(
			getCommand(),
			getOutput());
	}

	/**
	 * Parses the output as the XML reply to the command, as {@link #toXml()} does.
	 */
	public XmlResponse parseXml()
	{
		return toXml();
	}

	public static XmlResponse parseXml(
		final String command,
		final String output)
	{
		// The output must start with '<' after optional whitespace and contain a '>'; text after
		// the last '>' is dropped.
		final int startIndex = output.indexOf('<');
		final int endIndex = output.lastIndexOf('>');

		if (startIndex < 0 || output.substring(
			0,
			startIndex).trim().length() > 0 || endIndex < 0)
		{
			throw new JunosMessageException(
				JunosSessionMessage.XML_EXPECTED,
				command,
				output);
		}

		final String fixedOutput;

		// Closing error tags get the xnm prefix
		fixedOutput = output.substring(
			0,
			endIndex + 1).replaceAll(
			"</error>",
			"</xnm:error>");

		return new XmlResponse(
			command,
			fixedOutput);
	}

	/**
	 * Return the portion of the text output after the last &gt;.  Failing that, simply return the output.
	 */
	public String getTextAfterLastTag()
	{
		int end;
		// Only a '>' after the first character counts; one at index 0 returns the whole output.
		if ((end = getOutput().lastIndexOf('>')) > 0)
		{
			return TextUtils.trimBlankLines(getOutput().substring(end + 1));
		}
		else
		{
			return getOutput();
		}
	}

	public String getEditPath()
	{
		if (editPath != null)
		{
			return editPath;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Determine whether the command result indicates the session is in edit mode.
	 */
	public boolean isInEditMode()
	{
		return editPath != null;
	}

	/**
	 * Obtain the response after the echoed command has been removed.
	 */
	public String getResponseBody()
	{
		return responseBody;
	}

	/**
	 * Obtain multi-line error messages in the output.
	 */
	@Override
	public String getErrorMessage()
	{
		String text;

		text = getOutput();

		if ("^".equals(TextUtils.firstLine(text).trim()))
		{
			text = TextUtils.removeFirstLine(text);
		}

		return TextUtils.trimBlankLines(text);
	}

	@Override
	public int getErrorOffset()
	{
		// The offset is the caret column minus the prompt length and the adjustment, e.g. caret
		// 12, prompt 8, adjustment 0 gives 4.
		final String firstLine = TextUtils.firstLine(getOutput());

		int end;

		// A syntax error marks its position with a lone "^" on the first line
		if ("^".equals(firstLine.trim()))
		{
			// A caret inside the prompt cannot point into the command, so it is rejected.
			if ((end = firstLine.indexOf("^")) < priorCommandPrompt.length())
			{
				throw new IllegalArgumentException(String.format(
					"Offset %d too small for command prompt \"%s\"",
					end,
					priorCommandPrompt));
			}

			// Offset within the command, excluding the command prompt and the adjustment
			return end - priorCommandPrompt.length() - offsetAdjustment;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Adjust the error offset for additional command input.
	 */
	public void setOffsetAdjustment(
		final int offsetAdjustment)
	{
		this.offsetAdjustment = offsetAdjustment;
	}

	/**
	 * Any non-blank output is treated as an error reported by the given device.
	 */
	void checkNoOutput(
		final DeviceDescription device)
	{
		if (getOutput().trim().length() > 0)
		{
			throw new CommandException(
				device,
				this);
		}
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + ": " + fullResponse;
	}
}
