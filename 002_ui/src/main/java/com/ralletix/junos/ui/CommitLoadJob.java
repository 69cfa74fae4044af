/*
 * Wraps a commit as a load job. prepare hands the session job and monitor to the success callback
 * and returns the callback's answer. load treats the task as a Junos connect job and has that
 * job's configuration loader fetch the configuration referenced by the commit's info for the
 * commit's user name.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitInfo;
import com.ralletix.core.JobCallback;
import com.ralletix.core.LoadJob;
import com.ralletix.core.SessionJob;
import com.ralletix.core.Task;
import com.ralletix.junos.core.JunosConnectJob;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adapts a live commit as a configuration-producing operation.
 */
final class CommitLoadJob
extends
LoadJob<Object>
{

	private final JobCallback delegate;
	private final Commit commit;
	private ConfigComparison owner;

	CommitLoadJob(
			ConfigComparison owner,
			JobCallback onSuccess,
			Commit commit)
	{
		super();

		this.delegate = onSuccess;
		this.commit = commit;
	}

	/**
	 * @see LoadJob#prepare(
	 *        SessionJob,
	 *        IProgressMonitor)
	 */
	@Override
	public boolean prepare(
			SessionJob operation,
			IProgressMonitor progressMonitor)
	{
		// The callback's boolean is passed straight back as the result of prepare.
		return this.delegate.execute(
				operation,
				progressMonitor);
	}

	public Object runLoad(
			SessionJob operation,
			IProgressMonitor monitor)
	{
		// Query for the configuration of the commit
		JunosConnectJob theJob = ((JunosConnectJob) operation);

		CommitInfo commitInfo = this.commit.getCommitInfo();
		String userName = this.commit.getUserName();

		theJob.getConfigurationLoader().load(
				commitInfo.getReference(userName),
				theJob,
				monitor);

		// Nothing is returned here, so load yields null whenever the loader call does not throw.
		return null;
	}

	/**
	 * @see LoadJob#load(
     *        Task,
     *        IProgressMonitor)
	 */
	@Override
	public Object load(
            Task job,
            IProgressMonitor monitor)
	{
		// A task that is not a SessionJob fails here with a ClassCastException.
		return runLoad((SessionJob) job, monitor);
	}

}
