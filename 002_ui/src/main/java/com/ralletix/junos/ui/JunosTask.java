/*
 * Wraps an Operation and its SaveRequest as a session task that returns the operation's results.
 * Both entry points funnel into runOperation.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.OperationResult;
import com.ralletix.core.SessionContext;
import com.ralletix.core.SessionTask;
import com.ralletix.core.TaskContext;
import com.ralletix.junos.core.Operation;
import com.ralletix.junos.core.JunosCliSession;
import com.ralletix.junos.core.SaveRequest;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adapts an Operation so it can run inside a router session.
 */
final class JunosTask extends SessionTask<OperationResult[]>
{
  private final Operation operation;
  private final SaveRequest target;
  private JunosJob job;
  
  JunosTask(JunosJob job, SaveRequest target, Operation operation)
  {
    this.target = target;
    this.operation = operation;
  }
  
  private OperationResult[] runOperation(SessionContext context, IProgressMonitor monitor)
  {
    // The request takes the session as its connection before the operation runs, so each run uses
    // the session it is called in. The context must be a JunosCliSession, or the cast throws.
    target.setConnection((JunosCliSession)context);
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
