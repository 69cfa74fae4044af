package com.ralletix.junos.ui;

import com.ralletix.core.OperationResult;
import com.ralletix.core.SessionContext;
import com.ralletix.core.SessionTask;
import com.ralletix.core.TaskContext;
import com.ralletix.junos.core.JunosOperation;
import com.ralletix.junos.core.JunosSession;
import com.ralletix.junos.core.JunosTarget;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adapts a JunosOperation so it can run inside a router session.
 */
final class JunosTask extends SessionTask<OperationResult[]>
{
  private final JunosOperation operation;
  private final JunosTarget target;
  private JunosJob job;
  
  JunosTask(JunosJob job, JunosTarget target, JunosOperation operation)
  {
    this.target = target;
    this.operation = operation;
  }
  
  /**
   * The target must be bound to the session before the operation runs.
   */
  private OperationResult[] runOperation(SessionContext context, IProgressMonitor monitor)
  {
    target.setSession((JunosSession)context);
    return operation.execute(target, monitor);
  }




  public final Object runTask(TaskContext context, IProgressMonitor monitor)
  {
    return runOperation((SessionContext)context, monitor);
  }
  
  public final Object callTask(SessionContext context, IProgressMonitor monitor)
  {
    return runOperation(context, monitor);
  }
}
