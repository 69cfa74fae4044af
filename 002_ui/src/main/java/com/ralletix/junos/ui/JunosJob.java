/*
 * Base for router jobs that run one Operation: the subclass supplies it through createOperation,
 * and run executes it, turns the results into a status and stores that status with setOutcome. The
 * operation runs through the open configuration editor if there is one, and otherwise as a
 * JunosTask inside the router session. run calls the onFinished hook unless a result is an ERROR
 * or an exception is thrown. resolveNextAction reads the stored outcome to decide whether later
 * phases can be skipped.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.GroupProgress;
import com.ralletix.core.LogLevel;
import com.ralletix.core.OperationResult;
import com.ralletix.core.OperationType;
import com.ralletix.core.ResultSeverity;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.core.RouterTarget;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.SaveRequest;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;
import com.ralletix.ui.RouterJob;
import com.ralletix.ui.StatusUtil;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public abstract class JunosJob extends RouterJob
{
  private GroupProgress groupProgress;

  public JunosJob(Router connection, ConfigurationView view, ConfigurationInput input, CommitOptions commitOptions, GroupProgress groupProgress)
  {
    super(connection, view, input, commitOptions);
    if (groupProgress == null) {
      throw new NullPointerException(new StringBuilder(String.valueOf(getClass().getSimpleName())).append(": missing groupProgress").toString());
    }


    this.groupProgress = groupProgress;
  }

  public final CommitOptions getCommitOptions() {
    return (CommitOptions)super.getOptions();
  }

  protected abstract Operation createOperation();


  protected void onFinished() {}


  protected IStatus run(IProgressMonitor monitor)
  {
    // Each job claims a 100-unit share of the group's progress, wrapped in a SubMonitor so the
    // operation name can be shown as a subtask.
    SubMonitor progress = SubMonitor.convert(groupProgress.newChild(monitor, 100));
    IStatus status;
    try
    {
      Operation operation = createOperation();
      progress.subTask(operation.getName());




      OperationResult[] results = executeOperation(operation, progress);
      setResults(results);

      // Null or empty results count as plain success: the hook runs and an OK status is built from
      // the operation type's name.
      if ((getResults() == null) || (getResults().length == 0)) {
        onFinished();

        String message = String.format("%s successful", new Object[] { getOperationType().getName() });
        reportMessage(IStatus.OK, message);
        status = new Status(IStatus.OK, "com.ralletix.junos.ui", message);
        }
      else { String statusMsg;
        // Only ERROR skips onFinished. For example, warnings from "commit check" on router r1 give
        // the message "commit check" to r1 has warnings.
        switch (ResultSeverity.getMostSevere(results)) {
        case WARNING: 
          statusMsg = "\"%s\" to %s has warnings";
          onFinished();
          break;
        case ERROR: 
          statusMsg = "\"%s\" to %s failed";
          break;
        default: statusMsg = "\"%s\" to %s successful";
          onFinished();
        }
        MultiStatus multiStatus = new MultiStatus("com.ralletix.junos.ui", 0, 
          String.format(statusMsg, new Object[] { operation.getName(), getRouter().getName() }), null);




        // Each result becomes a child status with its mapped severity, so the MultiStatus carries
        // the most severe child's severity.
        for (OperationResult opResult : results) {
          int severity = StatusUtil.toStatusSeverity(opResult.getSeverity());
          multiStatus.add(new Status(severity, "com.ralletix.junos.ui", opResult.getMessage()));
        }
        status = multiStatus;
        JunosUi.getDefault().getLog().log(status);
        getJobLogger().info(status.getMessage());
        reportMessage(IStatus.OK, null);
      }
    } catch (Exception e) {
      reportError(IStatus.WARNING, e);
      status = JunosUi.log(getJobLogger(), LogLevel.ERROR, e);
    }
    finally {
      progress.done();
    }
    setOutcome(status);
    return Status.OK_STATUS;
  }

  protected OperationResult[] executeOperation(Operation operation, IProgressMonitor monitor) {
    RouterTarget target = getRouter().getTarget();

    // allowsReconnect is consulted here, so a subclass that overrides it decides whether this
    // request may reconnect.
    SaveRequest saveRequest = new SaveRequest(target, getCommitOptions(), allowsReconnect());
    if (getConfigEditor() != null)
    {
      JunosConfigEditor configEditor = (JunosConfigEditor)getConfigEditor();
      ConfigurationDocument editorDoc = (ConfigurationDocument)getDocument();



      return configEditor.commit(saveRequest, operation, getCommitListener(), editorDoc, monitor);
    }


    return (OperationResult[])runInSession(new JunosTask(this, saveRequest, operation), monitor);
  }


  public OperationType resolveNextAction(List<OperationType> remainingActions)
  {
    // OK, INFO and WARNING outcomes let the options skip phases. ERROR and CANCEL return this
    // job's own type.
    if (getOutcome().getSeverity() < IStatus.ERROR) {
      return getCommitOptions().skipPhases(getOperationType(), remainingActions);
    }

    return getOperationType();
  }



  protected boolean allowsReconnect()
  {
    return true;
  }


  @Override
  public RouterDescriptor getOptions()
  {
    return getCommitOptions();
  }
}
