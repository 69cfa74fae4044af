/*
 * Finds the commit that is waiting for confirmation on one router and builds options to confirm it
 * or roll it back. getLastCommit reads the pending-confirmation record held by
 * CommitConfirmManager. retrieveLastCommit asks the router's commit history instead.
 * buildCommitOptions starts from the stored preferences and carries over the previous commit's
 * synchronize mode and comment.
 */
package com.ralletix.junos.ui;

import com.ralletix.core.CommitHistory;
import com.ralletix.core.CommitInfo;
import com.ralletix.core.RouterDescriptor;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.ui.CommitConfirmManager;
import com.ralletix.ui.LastCommitProvider;
import com.ralletix.ui.Router;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LastCommitFinder
  implements LastCommitProvider
{
  private static final Logger logger = LoggerFactory.getLogger(LastCommitFinder.class);
  
  private final Router connection;
  
  public LastCommitFinder(Router connection)
  {
    this.connection = connection;
  }

  
  public boolean canFindLastCommit() {
    // This returns true only when no pending commit is known and a router is available. It can
    // throw wherever getLastCommit does.
    if (getLastCommit() != null) {
      return false;
    }

    return (connection != null) ? true : false;
  }

  public CommitInfo getLastCommit() {
    CommitInfo lastConfirmed = null;
    if (connection != null && CommitConfirmManager.getPendingRouterIds().contains(connection.getId()))
    {
      // A pending confirmation must have a recorded commit
      lastConfirmed = CommitConfirmManager.getPendingConfirmation(connection.getId()).getLastCommit();
      if (lastConfirmed == null) {
        throw new IllegalStateException(String.format("No last commit found for %s", new Object[] { connection }));
      }
    }

    return lastConfirmed;
  }


  @SneakyThrows
  public CommitInfo retrieveLastCommit(IProgressMonitor monitor)
  {
    SubMonitor progress = SubMonitor.convert(monitor, 100);
    progress.subTask("Retrieve details of last commit");
    try {
      return findConfirmedCommit(progress);
    } catch (Exception ex) {
      throw new InvocationTargetException(ex);
    }
  }

  private CommitInfo findConfirmedCommit(IProgressMonitor monitor)
  {
    CommitHistory history = connection.getSession().getCommitHistory(monitor);


    // The first confirmed commit is taken in the order the history lists them. If none matches, a
    // warning is logged and null is returned.
    Iterator iterator = history.getCommits().iterator();CommitInfo commit; while (iterator.hasNext()) {
      commit = (CommitInfo)iterator.next();
      if (CommitOptionsPreferences.isConfirmedCommit(commit)) return commit;

    }
    logger.warn("No prior commit confirmed found on router {}", connection);
    return null;
  }





  public RouterDescriptor buildCommitOptions(CommitInfo prevCommit, boolean rollback)
  {
    CommitOptions commitOptions = CommitOptionsPreferences.createDefaultOptions();
    if (prevCommit != null) {
      // The synchronize flag comes from the previous commit's notes and overrides the stored
      // preference.
      commitOptions.setCommitSynchronize(CommitOptionsPreferences.isSyncCommit(prevCommit));
      commitOptions.setCommitComment(prevCommit.getComment());
    }

    CommitOptionsPreferences preferences = new CommitOptionsPreferences(commitOptions);
    if (rollback) {
      return preferences.createRollbackOptions();
    }
    return preferences.createConfirmOptions();
  }
}
