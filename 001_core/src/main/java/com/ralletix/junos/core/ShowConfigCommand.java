/*
 * Reads the candidate configuration through the request's configuration source and keeps it for
 * getDocument. When the commit options ask for the local copy to be updated and the request
 * initializes the connection, it also refreshes the session's local file store and writes the text
 * just read as the local copy. execute always returns null.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ValidationResult;
import com.ralletix.core.FileStore;
import com.ralletix.core.MonitorWrapper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Operation that reads the candidate configuration of the request.
 */
public class ShowConfigCommand implements Operation
{

	/**
	 * Null until execute has run.
	 */
	private ConfigDocument candidate;

	@Override
	public String getName()
	{
		return "show configuration";
	}

	@Override
	public ValidationResult[] execute(
			final SaveRequest saveRequest,
			final IProgressMonitor progressMonitor)
	{
		SubMonitor sm = SubMonitor.convert(
				progressMonitor, 10);
		sm.subTask("get candidate configuration");
		JunosCliSession connection = saveRequest.getConnection();
		// The request's configuration type must be a ConfigurationSource, or the cast fails.
		candidate = ((ConfigurationSource) saveRequest.getConfigurationType())
				.readDocument(connection, sm.newChild(9));
		if (saveRequest.getCommitOptions().isUpdateLocalCopy() && saveRequest.isInitializeConnection())
		{
			// Two units remain: one for the refresh, and the rest is passed to writeLocalCopy.
			sm.setWorkRemaining(2);
			FileStore localEdits = connection.getSession()
											.getLocalCopy();
			if (localEdits != null)
			{
				localEdits.refresh(new MonitorWrapper(sm.newChild(1)));
			}
			// getDocument returns the candidate read above, so the local copy matches the text
			// just read.
			new ActiveConfiguration().writeLocalCopy(
					connection, getDocument().getText(), sm);
		}
		return null;
	}

	@Override
	public ConfigDocument getDocument()
	{
		return candidate;
	}

}
