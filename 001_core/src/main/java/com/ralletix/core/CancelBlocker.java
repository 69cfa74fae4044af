package com.ralletix.core;

import org.eclipse.core.runtime.SubMonitor;

/**
 * Keeps a piece of work from being cancelled while it must not be interrupted: a cancel request
 * meanwhile is withdrawn and the user is told why, until the blocker is stopped.
 */
public class CancelBlocker {

    /**
     * How often the watcher looks for a cancel request, in milliseconds; a cancel can stand this
     * long before it is withdrawn.
     */
    private static final long POLL_MILLIS = 100;

    private final SubMonitor monitor;

    private final String message;

    private final Thread watcher;

    private volatile boolean stopped;

    /**
     * Starts blocking cancellation of the monitor.
     *
     * @param message
     *            what the user is told when a cancel request is withdrawn
     */
    public CancelBlocker(SubMonitor monitor, String message) {
        this.monitor = monitor;
        this.message = message;
        this.watcher = new Thread(this::watch, "Cancel blocker: " + message);
        // A daemon, so a blocker never stopped does not keep the application alive.
        this.watcher.setDaemon(true);
        this.watcher.start();
    }

    private void watch() {
        while (!stopped) {
            if (monitor.isCanceled()) {
                // The request is withdrawn before the message is shown, so the user sees why work
                // goes on.
                monitor.setCanceled(false);
                monitor.subTask(message);
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                // stop interrupts the sleep, so the watcher ends at once instead of after the next
                // poll.
                return;
            }
        }
    }

    /**
     * Stops blocking; cancel requests count again.
     */
    public void stop() {
        stopped = true;
        watcher.interrupt();
    }
}
