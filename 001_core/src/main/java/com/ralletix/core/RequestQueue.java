package com.ralletix.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the requests on one device one at a time, since its session can carry only one command at
 * a time. A connection hold keeps the queue for one thread across several requests.
 */
public class RequestQueue {

    private static final Logger logger = LoggerFactory.getLogger(RequestQueue.class);

    private final DeviceShell shell;

    /**
     * Fair, so waiting threads get the device in the order they asked. Reentrant, so a thread that
     * holds a ConnectionHold can still run its own requests.
     */
    private final ReentrantLock lock = new ReentrantLock(true);

    public RequestQueue(DeviceShell shell) {
        this.shell = shell;
    }

    /**
     * Runs a request once the queue is free, and gives its result.
     */
    public <T> T execute(DeviceTask<T> task, IProgressMonitor monitor) {
        // One of the ten ticks goes to waiting for the queue, nine to the task.
        SubMonitor progress = SubMonitor.convert(monitor, task.toString(), 10);
        // Kept outside the try, so a cancelled or interrupted wait never unlocks a lock it did not
        // take.
        acquire(task.toString(), progress.newChild(1));
        try {
            return task.execute(shell, progress.newChild(9));
        } finally {
            // Runs even when the task throws, so a failed request never keeps the device.
            lock.unlock();
        }
    }

    /**
     * Takes the queue for the calling thread until the hold is released; requests of the same
     * thread still run meanwhile.
     */
    public void execute(ConnectionHold hold, IProgressMonitor monitor) {
        // Each call adds one hold count; it takes one release from the same thread to give the
        // queue back.
        acquire(hold.getName(), monitor);
        logger.debug("Connection held: {}", hold);
    }

    /**
     * Gives the queue back after {@link #execute(ConnectionHold, IProgressMonitor)}.
     */
    public void release(ConnectionHold hold, IProgressMonitor monitor) {
        // Unlocking from another thread would throw IllegalMonitorStateException, so a mismatched
        // release is only logged.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
            logger.debug("Connection released: {}", hold);
        } else {
            logger.warn("Connection hold {} released by a thread that does not hold it", hold);
        }
        if (monitor != null) {
            monitor.done();
        }
    }

    private void acquire(String name, IProgressMonitor monitor) {
        SubMonitor progress = SubMonitor.convert(monitor, 1);
        try {
            // Waits in 100 ms steps so that a cancel on the monitor is noticed while the device is
            // busy.
            while (!lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                progress.subTask(String.format("Waiting for device: %s", name));
                if (progress.isCanceled()) {
                    throw new OperationCanceledException(String.format("Waiting for device cancelled: %s", name));
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers up the stack still see the interrupt.
            Thread.currentThread().interrupt();
            throw new OperationCanceledException(String.format("Waiting for device interrupted: %s", name));
        }
        progress.done();
    }
}
