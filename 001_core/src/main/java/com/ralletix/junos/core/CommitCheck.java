/*
 * Runs the commit check command with no extra steps and saves no commit details, so the candidate
 * is checked without recording anything.
 */
package com.ralletix.junos.core;

import org.eclipse.core.runtime.SubMonitor;

public class CommitCheck extends AbstractOperation {

	public CommitCheck(String name) {
		super(name);
	}

	@Override
	protected int getStepCount() {
		return 0;
	}

	@Override
	protected String buildCommand(JunosCliSession session, SubMonitor progress) {
		return JunosConstants.COMMIT_CHECK;
	}

	@Override
	protected void saveCommitDetails(SaveRequest saveRequest, SubMonitor saveProgress) {
		// commit check does not save anything

	}

}
