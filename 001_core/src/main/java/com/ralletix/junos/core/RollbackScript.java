package com.ralletix.junos.core;

import com.ralletix.core.Commit;
import com.ralletix.core.ResultMessage;

import org.eclipse.core.runtime.IProgressMonitor;

public class RollbackScript implements Operation {

	private Commit rollbackPoint;

	/**
	 * Construct a RollbackScript to undo this rollback point on the JUNOS device.
	 * @param rollbackPoint the commit to roll back: the configuration before it is loaded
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
        // "rollback N" loads commit N of the router's history, 0 being the newest, so the commit
        // before the rollback point is one more than its sequence number: sequence 0 gives
        // "rollback 1".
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
