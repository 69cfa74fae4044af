/*
 * Runs a templated command on a Junos CLI session. execute delegates to sendCommand, which renders
 * the command line from the template and sends it through runCommandAndRecover.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommandContext;
import com.ralletix.junos.core.CommandResponse;
import com.ralletix.core.Connection;
import com.ralletix.core.DeviceCommand;
import com.ralletix.core.Template;

import org.eclipse.core.runtime.IProgressMonitor;

public class ShowCommand
	extends DeviceCommand
{
	public ShowCommand(
		final Template<CommandContext> object)
	{
		super(object);
	}
	
	public CommandResult sendCommand(
		final Connection connection,
		final IProgressMonitor monitor)
	{
		final JunosCliSession session;

		// Needs a JunosCliSession; any other connection type throws ClassCastException.
		session = (JunosCliSession) connection;
		// The result comes back as a CommandResult, which narrows the CommandResponse declared by
		// execute.
		return session.runCommandAndRecover(
			this.getCommandLine().toString(),
			monitor);
	}

	@Override
	public CommandResponse execute(
		final Connection connection,
		final IProgressMonitor monitor)
	{
		return sendCommand(
			connection,
			monitor);
	}
}
