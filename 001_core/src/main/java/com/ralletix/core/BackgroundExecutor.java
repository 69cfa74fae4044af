package com.ralletix.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks one after another on a background thread, in the order they are submitted; the
 * thread ends when it has been idle for a while and does not keep the application alive.
 */
public class BackgroundExecutor extends ThreadPoolExecutor {

    private static final AtomicInteger threadCount = new AtomicInteger();

    public BackgroundExecutor() {
        // One thread over an unbounded queue keeps tasks in submission order, and submitting never
        // waits for room.
        super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), backgroundThreads());
        // Lets even the single core thread end after 30 seconds idle; the next task starts a new
        // one.
        allowCoreThreadTimeOut(true);
    }

    private static ThreadFactory backgroundThreads() {
        return runnable -> {
            Thread thread = new Thread(runnable, "Background executor " + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
