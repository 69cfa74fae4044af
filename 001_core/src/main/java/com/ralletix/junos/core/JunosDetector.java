/*
 * Decides whether a terminal's initial response comes from a Junos device. The raw initial
 * response is wrapped in a CommandResult, which strips any echoed command and a trailing prompt
 * line; parseVersion then searches that output for a "--- JUNOS " banner. detectPlatform reports
 * "junos" only when such a version is found, and returns null otherwise.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConnectionError;
import com.ralletix.core.ConnectionException;
import com.ralletix.core.LogUtils;
import com.ralletix.core.PlatformDetector;
import com.ralletix.core.RegexMatcher;
import com.ralletix.core.TerminalConnection;
import com.ralletix.core.TextMatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JunosDetector
	implements PlatformDetector
{
	private final static Logger logger = LoggerFactory.getLogger(JunosDetector.class);

	private final static TextMatcher promptMatcher;

	private static final Pattern versionPattern;

	static
	{
		// Matches an operational prompt ending in "> " or a shell prompt ending in "% ", ignoring
		// case.
		promptMatcher = new RegexMatcher(Pattern.compile(
				"((.*)> )|(.*% )",
				Pattern.CASE_INSENSITIVE));
		
		// Captures the run of non-space characters after "--- JUNOS ", so the version stops at the
		// first space.
		versionPattern = Pattern.compile("--- JUNOS ([^ ]*)");
	}

	public JunosDetector()
	{
	}

	public TextMatcher getPromptMatcher()
	{
		return promptMatcher;
	}

	public String detectPlatform(
		final TerminalConnection initial)
	{
		String version;
		try
		{
			if (initial.getInitialResponse() == null)
			{
				throw new ConnectionException(
					ConnectionError.NO_INITIAL_RESPONSE);
			}
			else if ((version = parseVersion(new CommandResult(
					initial.getInitialResponse()))) == null)
			{
				return null;
			}
			else
			{
				return "junos";
			}
		}
		catch (final Exception e)
		{
			// Every exception lands here and yields null, including the ConnectionException thrown
			// above for a missing initial response, so callers see "not Junos" rather than an
			// error.
			LogUtils.logException(
					logger,
					e,
					"Initial response from {} not recognised as Junos",
					initial.getHost());

			// Not junos!
			return null;
		}
	}

	public String identifyPlatform(
		final TerminalConnection initial,
		final IProgressMonitor monitor)
	{
		return null;
	}

	static String parseVersion(
		final CommandResult response)
	{
		Matcher output;
		// find() is used rather than matches(), so the banner may appear anywhere in the output.
		if ((output = versionPattern.matcher(response.getOutput())).find())
		{
			return output.group(JunosConstants.VERSION_GROUP);
		}
		else
		{
			return null;
		}
	}
}
