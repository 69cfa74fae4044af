package com.ralletix.junos.ui;

import com.ralletix.core.OperationResult;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Performs an edit configuration save operation.
 */
public final class SaveEditor extends JunosJob {

	/**
	 * Creates a new instance.
	 * @param jobSource the job source.
	 * @param editInput the input.  Must not be null.
	 * @param documentProvider the document provider.  Must not be null.
	 * @param commitOptions the commit options.
	 * @throws NullPointerException if editInput or documentProvider is null.
	 */
	public SaveEditor(
			Router jobSource,
			ConfigurationView editInput,
			ConfigurationInput documentProvider,
			CommitOptions commitOptions,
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
	}

	@Override
	protected Operation createOperation() {
		// The save operation is chosen by the commit options, so changing those options changes
		// what gets saved.
		return getCommitOptions().getSaveStrategy();
	}

	@Override
	public OperationType getOperationType() {
		return OperationType.SAVE;
	}

	@Override
	protected OperationResult[] executeOperation(
			Operation operation,
			IProgressMonitor progressMonitor) {
		// Delegates unchanged to the superclass, adding no behaviour.
		return super.executeOperation(operation, progressMonitor);
	}

}
