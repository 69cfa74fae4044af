/*
 * Runs a commit on a router, builds the command text from the commit options and keeps the
 * CommitOperation it creates. The base job calls createOperation, runs the operation and then
 * calls setOutcome. When a confirmed commit was asked for, setOutcome reads the kept operation's
 * last run time to set the confirm deadline. onFinished passes the editor and options to the
 * commit listener, if there is one.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.CommitOperation;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.Operation;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;

import org.eclipse.core.runtime.IStatus;

public final class CommitJob extends JunosJob
{
  /**
   * Only createOperation sets this, so it stays null until the base job has built the operation,
   * and setOutcome relies on that order.
   */
  private CommitOperation commitStrategy;
  private final CommitInfo commit;

  public CommitJob(Router connection, ConfigurationView view, ConfigurationInput input, CommitOptions commitOptions, GroupProgress groupProgress, CommitInfo commit)
  {
    super(connection, view, input, commitOptions, groupProgress);
    if (commit == null) {
      throw new NullPointerException(new StringBuilder(String.valueOf(getClass().getSimpleName())).append(": missing commit").toString());
    }


    this.commit = commit;
  }


  @Override
  protected final Operation createOperation()
  {
    // The words follow a fixed order: with both flags set the name is "commit synchronize
    // confirmed", and with neither it is just "commit".
    StringBuilder builder = new StringBuilder("commit");
    if (getCommitOptions().isCommitSynchronize()) {
      builder.append(' ').append("synchronize");
    }
    if (getCommitOptions().isCommitConfirmed()) {
      builder.append(' ').append("confirmed");
    }


    commitStrategy = new CommitOperation(builder.toString(), getCommitOptions(), getJobContext().getCommitContext());
    return commitStrategy;
  }


  @Override
  protected final void onFinished()
  {
    if (getCommitListener() != null) {
      getCommitListener().onCommitted(getConfigEditor(), getCommitOptions());
    }
  }


  @Override
  public final OperationType getOperationType()
  {
    return OperationType.COMMIT;
  }

  public final CommitInfo getCommit()
  {
    return commit;
  }



  @Override
  protected final void setOutcome(IStatus newOutcome)
  {
    super.setOutcome(newOutcome);
    if (getCommitOptions().isCommitConfirmed()) {
      if (commitStrategy == null) {
        throw new IllegalStateException(String.format("JunosCommitJob.setOutcome(): Missing commitStrategy - %s", new Object[] { getName() }));
      }


      // Deadline for the confirmation: commit time plus the confirm window in milliseconds
      long confirmDeadline = commitStrategy.getLastRunTime();
      // A last run time of zero or less leaves the tracker untouched. With 10 confirm minutes, a
      // run at time T gives T + 600000.
      if (confirmDeadline > 0L) {
        confirmDeadline += getCommitOptions().getCommitConfirmedMinutes() * 60000;
        getConfirmTracker().setConfirmDeadline(confirmDeadline);
      }
    }
  }
}
