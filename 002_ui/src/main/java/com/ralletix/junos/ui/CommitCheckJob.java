package com.ralletix.junos.ui;

import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.CommitCheckOperation;
import com.ralletix.junos.core.JunosCommitOptions;
import com.ralletix.junos.core.JunosOperation;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;

/**
 * Runs a commit check with the shared job flow of JunosJob.
 */
public final class CommitCheckJob extends JunosJob
{
  public CommitCheckJob(Router connection, ConfigurationView view, ConfigurationInput input, JunosCommitOptions commitOptions, GroupProgress groupProgress)
  {
    super(connection, view, input, commitOptions, groupProgress);
  }


  @Override
  protected final JunosOperation createOperation()
  {
    // The string is the command sent and also the name shown in progress and status.
    return new CommitCheckOperation("commit check");
  }


  @Override
  public final OperationType getOperationType()
  {
    return OperationType.CHECK;
  }
}
