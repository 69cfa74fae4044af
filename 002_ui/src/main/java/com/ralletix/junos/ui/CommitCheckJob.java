/*
 * Runs a commit check on a router as one JunosJob step, and reports its type as CHECK to the base
 * job's flow and next-step logic.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.CommitCheck;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.Operation;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;

public final class CommitCheckJob extends JunosJob
{
  public CommitCheckJob(Router connection, ConfigurationView view, ConfigurationInput input, CommitOptions commitOptions, GroupProgress groupProgress)
  {
    super(connection, view, input, commitOptions, groupProgress);
  }


  @Override
  protected final Operation createOperation()
  {
    // The base job shows this name as the progress subtask and puts it in its result messages.
    return new CommitCheck("commit check");
  }


  @Override
  public final OperationType getOperationType()
  {
    return OperationType.CHECK;
  }
}
