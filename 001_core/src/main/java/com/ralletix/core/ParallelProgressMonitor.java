package com.ralletix.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Shares one monitor between pieces of work that run at the same time on different threads: each
 * piece gets a child monitor for its share of the work, and the children report to the shared
 * monitor one at a time.
 */
public class ParallelProgressMonitor {

    private final SubMonitor parent;

    /**
     * Synchronized because the pieces of work call begin and end from their own threads.
     */
    private final Set<IProgressMonitor> running = Collections.synchronizedSet(new HashSet<>());

    public ParallelProgressMonitor(IProgressMonitor parent) {
        // The shared monitor counts 100 units, and the children's shares are taken from these
        // units.
        this.parent = SubMonitor.convert(parent, 100);
    }

    /**
     * Creates the monitor of a piece of work that takes a share of the shared monitor.
     *
     * @param work
     *            the share, in hundredths of the shared monitor's work
     */
    public IProgressMonitor createChild(int work) {
        synchronized (parent) {
            return new Child(work);
        }
    }

    /**
     * Marks the piece of work of a child monitor as started.
     */
    public void begin(IProgressMonitor child) {
        // A child is known as running only between begin and end; creating it does not count.
        running.add(child);
    }

    /**
     * Marks the piece of work of a child monitor as ended; what it did not report is counted as
     * done.
     */
    public void end(IProgressMonitor child) {
        running.remove(child);
        // Calling done hands the shared monitor whatever part of the child's share is still
        // unreported.
        child.done();
    }

    /**
     * Whether the piece of work of a child monitor has begun and not ended.
     */
    public boolean isRunning(IProgressMonitor child) {
        return running.contains(child);
    }

    /**
     * A child monitor: it turns its own work into its share of the shared monitor's work.
     */
    private final class Child implements IProgressMonitor {

        private final int share;

        /**
         * Starts at 1 so that reports before beginTask, or after a beginTask with no work, never
         * divide by zero.
         */
        private double total = 1;

        private double worked;

        private double reported;

        private boolean done;

        Child(int share) {
            this.share = share;
        }

        @Override
        public void beginTask(String name, int totalWork) {
            // Every child locks the shared monitor, so reports from different threads reach it one
            // at a time.
            synchronized (parent) {
                total = totalWork > 0 ? totalWork : 1;
                if (name != null && !name.isEmpty()) {
                    parent.subTask(name);
                }
            }
        }

        @Override
        public void done() {
            synchronized (parent) {
                if (!done) {
                    done = true;
                    // Only the unreported rest is sent, so the share reaches the parent exactly
                    // once in all. For example, a share of 20 with 12.5 reported sends 7.5. Later
                    // calls do nothing.
                    parent.internalWorked(share - reported);
                    reported = share;
                }
            }
        }

        @Override
        public void internalWorked(double work) {
            synchronized (parent) {
                if (done) {
                    return;
                }
                // Capping at total keeps the reports within the share. For example, a share of 20,
                // a total of 4 and 3 worked make 15 due, and only 15 minus what was reported is
                // sent.
                worked = Math.min(total, worked + work);
                double due = share * worked / total;
                parent.internalWorked(due - reported);
                reported = due;
            }
        }

        @Override
        public boolean isCanceled() {
            return parent.isCanceled();
        }

        @Override
        public void setCanceled(boolean value) {
            // This cancels the shared monitor itself, so every child then reads as cancelled.
            parent.setCanceled(value);
        }

        @Override
        public void setTaskName(String name) {
            synchronized (parent) {
                parent.setTaskName(name);
            }
        }

        @Override
        public void subTask(String name) {
            synchronized (parent) {
                parent.subTask(name);
            }
        }

        @Override
        public void worked(int work) {
            internalWorked(work);
        }
    }
}
