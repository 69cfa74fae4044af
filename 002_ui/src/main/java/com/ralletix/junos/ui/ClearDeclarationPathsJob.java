/*
 * Clears declaration paths in a background job. It creates a DeclarationPathClearer and then calls
 * clear on it, passing each step a ProgressContext built from the job's monitor. Any exception
 * from either step becomes an error status instead of escaping the job.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.ErrorFormatter;
import com.ralletix.core.ProgressContext;
import com.ralletix.junos.core.DeclarationPathClearer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

final class ClearDeclarationPathsJob extends Job {
	private ClearDeclarationPathsHandler handler;

	ClearDeclarationPathsJob(ClearDeclarationPathsHandler handler, String name) {
		super(name);
	}

	@Override
	protected final IStatus run(IProgressMonitor monitor) {
		// One unit of work. The context that creates the clearer gets this SubMonitor with
		// argument 0.
		SubMonitor progress = SubMonitor.convert(monitor, 1);
		progress.setTaskName("Clear Declaration Paths");
		// Passed as the first argument of both contexts below.
		ProgressContext context = new ProgressContext(null, monitor);
		
		try {
			DeclarationPathClearer clearer =
				DeclarationPathClearer.create(new ProgressContext(context, progress, 0));
			clearer.clear(new ProgressContext(context, monitor));
		} catch (Exception e) {
			// The failure goes back to the Jobs framework as an ERROR status under the plugin id
			// "com.ralletix.core". Its message comes from ErrorFormatter and it keeps the
			// exception as its cause.
			return new Status(
				IStatus.ERROR,
				"com.ralletix.core",
				ErrorFormatter.format(e),
				e);
		}
		
		return Status.OK_STATUS;
	}
}
