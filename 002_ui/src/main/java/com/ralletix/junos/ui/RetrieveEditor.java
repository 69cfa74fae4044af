package com.ralletix.junos.ui;

import com.ralletix.core.Diagnostic;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.ShowConfigCommand;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;

/**
 * Performs an edit configuration retrieve operation.
 */
public final class RetrieveEditor extends JunosJob {

	private final boolean loadOnOpen;

	/**
	 * Creates a new instance.
	 * @param jobSource the job source.
	 * @param editInput the input.  Must not be null.
	 * @param documentProvider the document provider.  Must not be null.
	 * @param commitOptions the commit options.
	 * @param loadOnOpen true, iff reconnecting is allowed.
	 * @throws NullPointerException if editInput or documentProvider is null.
	 */
	public RetrieveEditor(
			Router jobSource,
			ConfigurationView editInput,
			ConfigurationInput documentProvider,
			CommitOptions commitOptions, 
			boolean loadOnOpen,
			GroupProgress listener) {
		// The superclass constructor runs before the null checks, so it receives editInput and
		// documentProvider even when they are null.
		super(
				jobSource,
				editInput,
				documentProvider,
				commitOptions,
				listener);

		if (editInput == null) {
			throw new NullPointerException(String.format(
					"%s: missing editInput",
					getClass().getSimpleName()));
		}
		if (documentProvider == null) {
			throw new NullPointerException(String.format(
					"%s: missing documentProvider",
					getClass().getSimpleName()));
		}

		this.loadOnOpen = loadOnOpen;
	}

	@Override
	protected Operation createOperation() {
		return new ShowConfigCommand();
	}

	/**
	 * Final, so a load job can never enable commit.
	 */
	@Override
	protected final boolean isCommitEnabled() {
		// Never honored for a load
		return false;
	}

	/**
	 * An empty or null diagnostics array is ignored, which keeps existing diagnostics unchanged.
	 * Otherwise existing diagnostics come first, then the new ones; for example 2 old and 3 new
	 * give an array of 5 with the old at indexes 0 and 1.
	 */
	@Override
	protected void setDiagnostics(Diagnostic[] diagnostics) {
		// Retain document provider errors if there are any.
		if (diagnostics != null && diagnostics.length > 0) {

			// Merge in any document provider errors
			Diagnostic[] oldErrors = getDiagnostics();
			// With no existing diagnostics, the incoming array is passed on unchanged rather than
			// copied.
			if (oldErrors != null && oldErrors.length != 0) {
				Diagnostic[] newErrors =
						new Diagnostic[oldErrors.length + diagnostics.length];
				System.arraycopy(
						oldErrors, 0, newErrors, 0, oldErrors.length);
				System.arraycopy(
						diagnostics, 0,
						newErrors, oldErrors.length, diagnostics.length);
				diagnostics = newErrors;
			}
			super.setDiagnostics(diagnostics);
		}
	}

	@Override
	public OperationType getOperationType() {
		return OperationType.RETRIEVE;
	}

	@Override
	protected boolean allowsReconnect() {
		// Reconnect is allowed only when the editor was asked to load on open.
		return loadOnOpen;
	}

}
