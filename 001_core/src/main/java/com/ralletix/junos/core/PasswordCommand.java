/*
 * Sends a command that is followed by a password exchange. The password is kept apart from the
 * command line. execute simply delegates to sendPassword, which casts the connection to
 * JunosCliSession and gives runWithPassword the rendered command line and the password as separate
 * arguments.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommandContext;
import com.ralletix.junos.core.CommandResponse;
import com.ralletix.core.Connection;
import com.ralletix.core.DeviceCommand;
import com.ralletix.core.Template;

import org.eclipse.core.runtime.IProgressMonitor;

public class PasswordCommand
	extends DeviceCommand
{
	private final String password;

	public PasswordCommand(
		final Template<CommandContext> object,
		final String password)
	{
		super(object);

		// The null check is done at construction, so sendPassword never hands a null password to
		// the session.
		if (password == null)
		{
			throw new NullPointerException(
				getClass().getSimpleName() + ": missing password");
		}

		this.password = password;
	}

	public CommandResult sendPassword(
		final Connection connection,
		final IProgressMonitor monitor)
	{
		final JunosCliSession session;

		// Needs a JunosCliSession; any other connection type throws ClassCastException here.
		session = (JunosCliSession) connection;
		// Only the command line text is rendered from the template; the password is not part of
		// that text.
		return session.runWithPassword(
			this.getCommandLine().toString(),
			password,
			monitor);
	}

	@Override
	public CommandResponse execute(
		final Connection connection,
		final IProgressMonitor monitor)
	{
		return sendPassword(
			connection,
			monitor);
	}
}
