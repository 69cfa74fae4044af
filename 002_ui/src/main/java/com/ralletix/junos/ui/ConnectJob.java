/*
 * Opens the router session as the first step of a job group, before any configuration editor
 * exists. run sets the default configuration mode on the session, connects with the job's
 * credentials and stores the connected session back on the router. Success or failure is recorded
 * through setOutcome. After a success, resolveNextAction lets the commit options skip phases;
 * after a failure it returns CONNECT again.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.GroupProgress;
import com.ralletix.core.LogLevel;
import com.ralletix.core.OperationType;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.junos.core.ConfigurationStrategy;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.ui.Router;
import com.ralletix.ui.RouterJob;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class ConnectJob extends RouterJob
{
  private GroupProgress groupProgress;
  
  public ConnectJob(Router connection, CommitOptions commitOptions, GroupProgress groupProgress)
  {
    super(connection, null, null, commitOptions);
    if (groupProgress == null) {
      throw new NullPointerException(new StringBuilder(String.valueOf(getClass().getSimpleName())).append(": missing groupProgress").toString());
    }


    this.groupProgress = groupProgress;
  }

  private CommitOptions getCommitOptions() {
    return (CommitOptions)super.getOptions();
  }

  protected final IStatus run(IProgressMonitor monitor)
  {
    // This takes a 100-unit share of the group's progress. The finally block closes the share even
    // when connecting throws.
    IProgressMonitor progress = groupProgress.newChild(monitor, 100);
    // This check runs before the try block, so the exception escapes run and is never turned into
    // an outcome.
    if (getConfigEditor() != null) {
      throw new IllegalStateException(String.format("Connection already made to %s", new Object[] { getRouter().getName() }));
    }






    IStatus status;
    try
    {
      ConfigurationStrategy configStrategy = JunosEditConfigurationLauncher.getDefaultConfigurationStrategy();
      getRouter().getSession().setConfigurationMode(configStrategy);
      // The router keeps the connected session, which the jobs that follow run in.
      getRouter().setSession(getRouter().getSession().connect(getCredentials(), progress));

      String message = String.format("%s successful", new Object[] { getOperationType().getName() });
      reportMessage(IStatus.OK, message);
      status = new Status(IStatus.OK, "com.ralletix.junos.ui", message);
    } catch (Exception e) {
      reportError(IStatus.WARNING, e);
      status = JunosUi.log(getJobLogger(), LogLevel.ERROR, e);
    }
    finally {
      progress.done();
    }
    setOutcome(status);
    // The framework gets OK whether or not the connection worked. The real result is the outcome
    // set just above.
    return Status.OK_STATUS;
  }

  @Override
  public final OperationType getOperationType()
  {
    return OperationType.CONNECT;
  }


  public final OperationType resolveNextAction(List<OperationType> remainingActions)
  {
    if (getOutcome().isOK()) {
      return getCommitOptions().skipPhases(getOperationType(), remainingActions);
    }

    return getOperationType();
  }


  @Override
  public final RouterDescriptor getOptions()
  {
    return getCommitOptions();
  }
}
