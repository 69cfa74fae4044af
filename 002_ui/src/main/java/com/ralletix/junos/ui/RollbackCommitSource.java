package com.ralletix.junos.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.ui.CommitCreator;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Provides Junos-specific extensions to use in a dialog to determine the
 * defaults for the options of a rollback commit operation.
 */
public final class RollbackCommitSource implements CommitCreator {

	/**
	 * Never null; the constructor rejects null before assigning it.
	 */
	private final Commit rollbackTo;

	/**
	 * Creates a new rollback source for the specified commit.  The resulting
	 * instance provides commit options intended to commit to be performed after a
	 * rollback operation.
	 * @param rollbackTo the commit that specified the rollback operation.  Must
	 * not be null.
	 * @throws NullPointerException if rollbackTo is null.
	 */
	public RollbackCommitSource(Commit rollbackTo) {
		super();
		if (rollbackTo == null) {
			throw new NullPointerException(String.format(
					"%s: missing rollbackTo",
					getClass().getSimpleName()));
		}

		this.rollbackTo = rollbackTo;
	}

	// Implements CommitCreator
	public boolean isBackgroundJobRequired() {
		// We always have all the information we need
		return false;
	}

	public Commit getRollbackTo() {
		return rollbackTo;
	}

	/**
	 * Never valid here, because isBackgroundJobRequired() returns false and so callers should not
	 * need a background load.
	 */
	public Commit loadCommit(IProgressMonitor monitor) {
		throw new IllegalStateException(
				"RollbackCommitSource.loadCommit(): should not be called - no background job required");
	}

	/**
	 * Returns rollback options seeded from the preference defaults, with sync and comment taken
	 * from the given commit when it is non-null; a null commit keeps the defaults. Any call with
	 * forRollback false throws IllegalStateException, after the options have been built.
	 */
	public RouterDescriptor getCommitOptions(Commit commit, boolean forRollback) {
		// We support only rollback.
		CommitOptions options = CommitOptionsPreferences.createDefaultOptions();

		// Sync is determined by the selected commit's setting
		if (commit != null) {
			options.setCommitSynchronize(CommitOptionsPreferences.isSyncCommit(commit));
			options.setCommitComment(commit.getComment());
		}

		// Generate the result
		if (forRollback) {
			return new CommitOptionsPreferences(options).createRollbackOptions();
		}
		throw new IllegalStateException(
				"RollbackCommitSource.getCommitOptions(): only valid for rollback");
	}

}
