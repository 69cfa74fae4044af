package com.ralletix.junos.core;

import com.ralletix.core.Commit;
import com.ralletix.core.ResultMessage;

import org.eclipse.core.runtime.IProgressMonitor;

public class RollbackScript implements Operation {

	private Commit rollbackPoint;

	/**
	 * Construct a RollbackScript to load this rollback point on the JUNOS device.
	 * @param rollbackPoint the commit to roll back to
	 */
	public RollbackScript(Commit rollbackPoint) {
		if (rollbackPoint == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing rollbackPoint");
		}
		this.rollbackPoint = rollbackPoint;
	}

	@Override
	public String getName() {
		return "rollback";
	}

    @Override
    public ResultMessage[] execute(SaveRequest request, IProgressMonitor mon) {
        // Rollback numbers are one more than the commit's sequence number; for example, sequence 0
        // becomes "rollback 1".
        StringBuilder rollbackCmdBuilder = new StringBuilder("rollback ").append(rollbackPoint.getSequenceNumber() + 1);
        String rollbackCmd = rollbackCmdBuilder.toString();

        StringBuilder displayBuilder = new StringBuilder(rollbackCmd);
        displayBuilder.append(" | display xml");
        JunosCliSession connection = request.getConnection();

        // The plain command, without the XML display suffix, is passed on for the result messages.
        return LoadOverride.loadOverrideResults(rollbackCmd, request,
                connection.runConfigCommand(displayBuilder.toString(), mon).getResponse());
    }

	@Override
	public ConfigDocument getDocument() {
		return null;
	}

}
