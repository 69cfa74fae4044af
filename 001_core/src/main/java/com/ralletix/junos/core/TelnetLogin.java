/*
 * Logs in to a Junos device over telnet. A TelnetConnection is opened, and the code waits for the
 * login prompt, sends the user name, waits for the password prompt and sends the password. It then
 * waits for either a repeated login prompt, which counts as a failed login, or a command prompt. A
 * temporary timeout rule and a shortened timeout, both taken from device properties, apply only
 * during this exchange and are undone in the finally block.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConnectionError;
import com.ralletix.core.ConnectionException;
import com.ralletix.core.ConnectionType;
import com.ralletix.core.Connector;
import com.ralletix.core.DeviceProperties;
import com.ralletix.core.RegexMatcher;
import com.ralletix.core.Session;
import com.ralletix.core.TelnetConnection;
import com.ralletix.core.TerminalConnection;
import com.ralletix.core.TextMatcher;
import com.ralletix.core.TextUtils;
import com.ralletix.core.TimeoutRule;

import java.io.IOException;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class TelnetLogin
	implements Connector
{
	private static final Pattern loginPattern;

	private static final TextMatcher loginMatcher;

	private static final TextMatcher passwordMatcher;

	private static final TextMatcher loginOrPasswordMatcher;

	static
	{
		loginPattern = Pattern.compile(
			"login: ?",
			Pattern.CASE_INSENSITIVE);
		loginMatcher = new RegexMatcher(loginPattern);

		passwordMatcher = new RegexMatcher(Pattern.compile(
				"Password: ?",
				Pattern.CASE_INSENSITIVE));

		// Either a repeated login prompt or the command prompt
		loginOrPasswordMatcher = new RegexMatcher(Pattern.compile(
				"(login: ?)|(((.*)> )|(.*% ))",
				Pattern.CASE_INSENSITIVE));
	}

	public TelnetLogin()
	{
	}

	public ConnectionType getConnectionType()
	{
		return ConnectionType.TELNET;
	}

	/**
	 * Construct a telnet connection for Junos.
	 */
	public TerminalConnection connect(
		final Session session,
		final IProgressMonitor monitor)
	{
		CharSequence response;
		// Five progress units are allotted, one for opening the connection and one for each wait.
		final SubMonitor sub = SubMonitor.convert(
			monitor,
			5);

		final DeviceProperties properties;
		final String username;
		final String password;

		properties = session.getDevice().getProperties();
		username = properties.getProperty("userName");
		password = properties.getProperty("password");

		final TerminalConnection connection = new TelnetConnection(
			session,
			sub.newChild(1));

		final int configuredTimeout;
		configuredTimeout = properties.getInt("connectionTimeoutMillis");

		final TimeoutRule timeoutRule;
		timeoutRule = new TimeoutRule(
			configuredTimeout,
			true);

		connection.addRule(timeoutRule);

		final int initialTimeout = connection.getTimeout();

		try
		{
			// The timeout is only ever lowered. For example, a current 60000 with a configured
			// 10000 becomes 10000, while a current 5000 stays 5000; a current of zero or less is
			// replaced by the configured value.
			if (initialTimeout <= 0 || initialTimeout > configuredTimeout)
			{
				connection.setTimeout(configuredTimeout);
			}
			
			connection.waitFor(
				"<initial-connection>",
				loginMatcher,
				null,
				sub.newChild(1));
			connection.getWriter().write(username + "\n");
			connection.getWriter().flush();

			// Two units were used by the connect and the first wait, so the remaining work is
			// resized to exactly the two waits left.
			sub.setWorkRemaining(2);
			connection.waitFor(
				"<username>",
				passwordMatcher,
				null,
				sub.newChild(1));
			connection.getWriter().write(password + "\n");
			connection.getWriter().flush();

			// A repeated login prompt indicates the login failed
			response = connection.waitFor(
				"<password>",
				loginOrPasswordMatcher,
				null,
				sub.newChild(1));

			// A login prompt after the password means the device rejected the credentials. The
			// final prompt line is removed so that the exception carries only the device's
			// message.
			if (loginMatcher.matches(response))
			{
				response = TextUtils.removeLastLine(response);

				// Incorrect login
				throw new CommandException(
					ResponseError.LOGIN_INCORRECT_RESPONSE,
					session.getDevice(),
					response.toString().trim());
			}

			sub.done();
		}
		catch (final IOException e)
		{
			// An IOException from any write or wait is reported along with the host and port.
			throw new ConnectionException(
				ConnectionError.TELNET_CONNECT_EXCEPTION,
				e,
				connection.getHost(),
				connection.getPort(),
				e);
		}
		finally
		{
			// Runs on success and on failure alike, so later commands see the original rules and
			// timeout.
			connection.removeRule(timeoutRule);
			connection.setTimeout(initialTimeout);
		}
		
		return connection;
	}
}
