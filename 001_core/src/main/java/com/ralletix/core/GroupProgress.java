package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The progress of a group of jobs that run one after another as one operation, such as a save
 * followed by a commit: each job reports to its own monitor and to its share of the group's.
 */
public class GroupProgress {

    private final IProgressMonitor group;

    private final SubMonitor groupWork;

    /**
     * @param totalWork
     *            the work of the whole group, shared out among its jobs
     */
    public GroupProgress(String name, int totalWork) {
        // The group is begun here, so every job joined to it reports against the same total.
        this.group = Job.getJobManager().createProgressGroup();
        this.group.beginTask(name, totalWork);
        // Shares are handed out from one SubMonitor, so they add up to totalWork. For example, a
        // total of 100 might be split 70 for a save and 30 for a commit.
        this.groupWork = SubMonitor.convert(group, totalWork);
    }

    /**
     * Gives a job's monitor that also reports to the job's share of the group.
     *
     * @param work
     *            the job's share of the group's work
     */
    public IProgressMonitor newChild(IProgressMonitor monitor, int work) {
        IProgressMonitor share;
        // newChild changes the SubMonitor's state, so it runs under the same lock that the job
        // monitors report under.
        synchronized (groupWork) {
            share = groupWork.newChild(work);
        }
        // Only the group share is locked; reports to the job's own monitor go straight through.
        return new CompositeProgressMonitor(new IProgressMonitor[] { monitor, new Synchronized(share) });
    }

    /**
     * Ends the group's progress.
     */
    public void done() {
        // Under the lock, so that no job reports to a share while the group is being ended.
        synchronized (groupWork) {
            groupWork.done();
            group.done();
        }
    }

    /**
     * Reports to a share of the group one job at a time, as jobs run on their own threads.
     */
    private final class Synchronized implements IProgressMonitor {

        private final IProgressMonitor target;

        Synchronized(IProgressMonitor target) {
            this.target = target;
        }

        @Override
        public void beginTask(String name, int totalWork) {
            synchronized (groupWork) {
                target.beginTask(name, totalWork);
            }
        }

        @Override
        public void done() {
            synchronized (groupWork) {
                target.done();
            }
        }

        @Override
        public void internalWorked(double work) {
            synchronized (groupWork) {
                target.internalWorked(work);
            }
        }

        @Override
        public boolean isCanceled() {
            // Cancellation reads and sets the group itself, not the share, so cancelling through
            // one job cancels the whole group.
            return group.isCanceled();
        }

        @Override
        public void setCanceled(boolean value) {
            group.setCanceled(value);
        }

        @Override
        public void setTaskName(String name) {
            synchronized (groupWork) {
                target.setTaskName(name);
            }
        }

        @Override
        public void subTask(String name) {
            synchronized (groupWork) {
                target.subTask(name);
            }
        }

        @Override
        public void worked(int work) {
            synchronized (groupWork) {
                target.worked(work);
            }
        }
    }
}
