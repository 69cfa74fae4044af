/*
 * Forwards each call to the wrapped SubMonitor while counting work itself. beginTask records the
 * total, worked adds to the count, and done sets the count to the total. After each of these,
 * showPercent works out the percentage and sets it as the subtask text only when it has changed.
 */
package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Reports work to a monitor and shows how much of it is done as a percentage, in a message whose
 * format takes the percentage (for example "Load (%d%%)").
 */
public class PercentProgressMonitor implements IProgressMonitor {

    private final SubMonitor monitor;

    private final String format;

    private int total;

    private int worked;

    /**
     * Starts at -1, so the first showPercent always sets the text, even for 0%.
     */
    private int shownPercent = -1;

    public PercentProgressMonitor(SubMonitor monitor, String format) {
        this.monitor = monitor;
        this.format = format;
    }

    @Override
    public void beginTask(String name, int totalWork) {
        total = totalWork;
        // A total of zero or less still gives the SubMonitor one unit of remaining work.
        monitor.setWorkRemaining(totalWork > 0 ? totalWork : 1);
        showPercent();
    }

    @Override
    public void done() {
        // Sets the count to the total, so a positive total ends at 100%.
        worked = total;
        showPercent();
        monitor.done();
    }

    @Override
    public void internalWorked(double work) {
        monitor.internalWorked(work);
    }

    @Override
    public boolean isCanceled() {
        return monitor.isCanceled();
    }

    @Override
    public void setCanceled(boolean value) {
        monitor.setCanceled(value);
    }

    @Override
    public void setTaskName(String name) {
        monitor.setTaskName(name);
    }

    @Override
    public void subTask(String name) {
        monitor.subTask(name);
    }

    @Override
    public void worked(int work) {
        worked += work;
        monitor.worked(work);
        showPercent();
    }

    private void showPercent() {
        // The long product avoids int overflow. For example, 2 of 3 done gives 200/3 = 66.
        // Overshooting work is capped at 100, and a total of zero or less shows 0.
        int percent = total > 0 ? Math.min(100, (int) (100L * worked / total)) : 0;
        if (percent != shownPercent) {
            shownPercent = percent;
            monitor.subTask(String.format(format, percent));
        }
    }
}
