/*
 * Saves a configuration by diffing the request's editor configuration against its session, logging
 * the resulting script batches, then sending each batch over the request's connection. A non-empty
 * response to a batch becomes an error ProblemMessage. That message is attached to the node at the
 * reported error index, or to the container of the script root when there is no such node. It is
 * returned together with the differ's own messages. The session's edit is ended once, right after
 * the first send, or after the loop when there are no batches.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConfigNode;
import com.ralletix.core.DeviceLogger;
import com.ralletix.core.LogUtil;
import com.ralletix.core.MessageSource;
import com.ralletix.core.ProblemMessage;
import com.ralletix.core.ResultMessage;
import com.ralletix.core.ScriptBatch;
import com.ralletix.core.SendResult;
import com.ralletix.core.Severity;
import com.ralletix.core.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;

/**
 * Generates a list of batch operations to synchronize the configuration on the device with this configuration. This
 * strategy tries to preserve any changes made since retrieving the current configuration. Other strategies (e.g.
 * {@link LoadOverride}) can be selected.
 *
 */
public class SetAndDeleteStrategy extends SaveStrategy {

	public static final String ID = "set and delete";

	SetAndDeleteStrategy() {
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getName() {
	    return ID;
	}

	@Override
	public String getText() {
		return "se&t and/or delete commands (preserve more recent changes)";
	}

	@Override
	public ResultMessage[] execute(SaveRequest request, IProgressMonitor monitor) {
		// Eleven units are set up front: one is spent generating the script, then the remainder is
		// reset to one unit per batch before sending.
		SubMonitor sm = SubMonitor.convert(monitor, 11);

		sm.subTask("Generate save script");

		List<ResultMessage> operations = new ArrayList<ResultMessage>();

		ConfigDiffer differ = new ConfigDiffer(request.getConfiguration(), request.getSession());
		ScriptBatch[] scripts = differ.getScripts();
		operations.addAll(differ.getMessages());

		Logger logger = new DeviceLogger(getClass(), LogUtil.deviceLoggerName(request.getConnection().getDescription()
				.getDeviceId()));
		// The joined script text is only built when info logging is enabled.
		if (logger.isInfoEnabled()) {
			StringBuilder op = new StringBuilder();
			for (ScriptBatch script : scripts) {
				op.append('\n');
				op.append(script.getScript().toString());
			}
			logger.info("Save script for {}:{}", request.getConnection().getDescription().getName(), op);
		}

		sm.worked(1);
		sm.subTask("Send save script");
		sm.setWorkRemaining(scripts.length);

		boolean endSession = false;
		for (ScriptBatch script : scripts) {

			SendResult result = script.send(request.getConnection(), sm.newChild(1));
			// the session is ended once, right after the first script is sent
			if (!endSession) {
				request.getSession().endEdit();
				endSession = true;
			}

			if (TextUtil.isNotEmpty(result.getResponse())) {
				ConfigNode activeContainer = null;

                String errorMsg = result.getErrorMessage();

                int opIndex = result.getErrorIndex();
                // Only a non-negative error index names an operation in the batch. When it is
                // negative, or the lookup yields null, the error is attached to the script root's
                // container instead.
                if (opIndex >= 0) {
                    activeContainer = (ConfigNode) script.getScript().getNode(opIndex);
                }

                if (activeContainer == null) {

                    ConfigNode root = (ConfigNode) script.getScript().getRoot();
                    activeContainer = (ConfigNode) ((com.ralletix.core.Part) root).getContainer();
                }

                errorMsg = TextUtil.clean(errorMsg);
                // The cleaned message is matched against the error-type rule to pick a lower-case
                // class name under the com.ralletix.junos.ui package for the problem message.
                String uiClassName = uiClassName(errorMsg);


                ProblemMessage msg = new ProblemMessage(Severity.ERROR, MessageSource.SAVE,
                        errorMsg, uiClassName, activeContainer);
                activeContainer.addMessage(msg);

                operations.add(msg);

			}
		}

		// With zero batches the loop body never runs, so the session edit is ended here instead.
		if (!endSession) {
			request.getSession().endEdit();
		}

		return operations.toArray(new ResultMessage[operations.size()]);
	}
}
