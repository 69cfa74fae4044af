/*
 * Rolls a router back to a given commit point as the ROLLBACK step of a job group, running a
 * RollbackScript built from that point.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitInfo;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.RollbackScript;
import com.ralletix.ui.ConfigurationInput;
import com.ralletix.ui.ConfigurationView;
import com.ralletix.ui.Router;

public final class RollbackJob extends JunosJob
{
  /**
   * The constructor requires this, so a null point fails there instead of when the operation is
   * built.
   */
  private CommitInfo rollbackPoint;

  public RollbackJob(Router connection, ConfigurationView view, ConfigurationInput input, CommitOptions commitOptions, CommitInfo rollbackPoint, GroupProgress groupProgress)
  {
    super(connection, view, input, commitOptions, groupProgress);
    if (rollbackPoint == null) {
      throw new NullPointerException(new StringBuilder(String.valueOf(getClass().getSimpleName())).append(": missing rollbackPoint").toString());
    }


    this.rollbackPoint = rollbackPoint;
  }


  /**
   * The point must be a Commit instance; otherwise the cast throws ClassCastException when the
   * operation is built.
   */
  @Override
  protected final Operation createOperation()
  {
    // Every commit is recorded as a Commit, which also carries its place in the history.
    return new RollbackScript((Commit) rollbackPoint);
  }


  @Override
  public final OperationType getOperationType()
  {
    return OperationType.ROLLBACK;
  }
}
