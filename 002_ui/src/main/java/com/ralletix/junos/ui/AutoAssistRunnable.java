/*
 * Defers a quiet prefix completion to a later run, calling the owner's content assistant with the
 * unmatched-command flag fixed when the runnable was built.
 */
package com.ralletix.junos.ui;

final class AutoAssistRunnable implements Runnable {
	private AutoCompleteStrategy owner;
	private final boolean unmatchedAllowed;

	AutoAssistRunnable(AutoCompleteStrategy autoComplete, boolean unmatchedCommandsAllowed) {
		owner = autoComplete;
		unmatchedAllowed = unmatchedCommandsAllowed;
	}

	@Override
	public final void run() {
		owner.contentAssistant.completePrefixQuietly(unmatchedAllowed);
	}
}
