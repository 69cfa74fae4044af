package com.ralletix.core;

/**
 * Reports the steps of a long walk through a model, such as applying declarations, to the progress
 * of the work it is part of.
 */
public class ProgressNotifier {

    private final ProgressContext progress;

    public ProgressNotifier(ProgressContext progress) {
        this.progress = progress;
    }

    /**
     * Reports a step done, naming it.
     */
    public void step(String name) {
        // Every step counts as one unit, so the monitor has to be sized in steps of the walk.
        progress.getMonitor().subTask(name);
        progress.getMonitor().worked(1);
    }

    /**
     * Whether the work was cancelled, so the walk should stop.
     */
    public boolean isCanceled() {
        return progress.getMonitor().isCanceled();
    }

    public ProgressContext getProgress() {
        return progress;
    }
}
