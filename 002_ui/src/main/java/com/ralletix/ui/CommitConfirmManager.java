package com.ralletix.ui;

import com.ralletix.core.CommitInfo;
import com.ralletix.core.CommitSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;

/**
 * Tracks the confirmed commits of the routers: the deadline of each, by which a later commit must
 * confirm it or the router rolls it back. Listeners are told when a confirmed commit is made, when
 * it is confirmed, as the minutes to its deadline go by and when its deadline passes.
 */
public final class CommitConfirmManager {

    /**
     * One shared manager, created when the class loads.
     */
    private static final CommitConfirmManager INSTANCE = new CommitConfirmManager();

    /**
     * This map is guarded by synchronizing on the map itself. Its insertion order is the order in
     * which routers were first tracked. States are never removed.
     */
    private final Map<String, CommitState> states = new LinkedHashMap<String, CommitState>();
    /**
     * Copy-on-write, because fireChanged runs on the timer's thread while listeners may be added
     * or removed.
     */
    private final List<ConfirmationListener> listeners = new CopyOnWriteArrayList<ConfirmationListener>();

    private static final long MINUTE = 60000L;

    /** Tells the listeners as deadlines near; its thread does not keep the workbench alive. */
    private final Timer timer = new Timer("Commit confirmed deadlines", true);

    private CommitConfirmManager() {
    }

    /**
     * Returns the shared manager.
     *
     * @return the manager.
     */
    public static CommitConfirmManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the state of a router's confirmed commits, creating it when the router has none.
     *
     * @param routerId
     *     the id of the router.
     * @return the state.
     */
    public CommitState getState(String routerId) {
        // A state is created on first request, so asking for a router's state always adds one.
        synchronized (states) {
            CommitState state = states.get(routerId);
            if (state == null) {
                state = new CommitState(this, routerId);
                states.put(routerId, state);
            }
            return state;
        }
    }

    /**
     * Returns the state a commit job records its confirmed commit in.
     *
     * @param router
     *     the router committed to.
     * @param commit
     *     the commit the job makes, or {@code null} if it is not known.
     * @return the state.
     */
    public CommitState track(Router router, CommitInfo commit) {
        final CommitState state = getState(router.getId());
        // Only router handles have a file, so only they record one.
        if (router instanceof RouterHandle) {
            state.setFile(((RouterHandle) router).getFile());
        }
        if (commit != null) {
            state.setLastCommit(commit);
        }
        return state;
    }

    /**
     * Returns the listener that a commit job on a router tells of its commit: any commit confirms
     * the router's pending confirmed commit.
     *
     * @param router
     *     the router.
     * @return the listener.
     */
    public CommitListener getCommitListener(final Router router) {
        return new CommitListener() {

            @Override
            public void onCommitted(AbstractConfigEditor configEditor, CommitSettings options) {
                // Listeners are told only when confirm reports a change.
                if (getState(router.getId()).confirm()) {
                    fireChanged();
                }
            }
        };
    }

    /**
     * Records that a router rolled its pending confirmed commit back itself, as its deadline
     * passed: like a confirmed one, the commit no longer awaits confirmation.
     *
     * @param routerId
     *     the id of the router.
     */
    public void rolledBack(String routerId) {
        if (getState(routerId).confirm()) {
            fireChanged();
        }
    }

    /**
     * Returns the ids of the routers with a pending confirmed commit.
     *
     * @return the router ids.
     */
    public static Set<String> getPendingRouterIds() {
        final Set<String> ids = new LinkedHashSet<String>();
        // The states are read from a copy, so their methods run outside the map's lock.
        for (CommitState state : INSTANCE.getStates()) {
            if (state.isPending()) {
                ids.add(state.getRouterId());
            }
        }
        return ids;
    }

    /**
     * Returns the pending confirmed commit of a router.
     *
     * @param routerId
     *     the id of the router.
     * @return the state, or {@code null} if no commit of the router is pending.
     */
    public static CommitState getPendingConfirmation(String routerId) {
        final CommitState state;
        synchronized (INSTANCE.states) {
            // Only the lookup holds the lock; the pending check runs after it is released.
            state = INSTANCE.states.get(routerId);
        }
        return (state != null && state.isPending()) ? state : null;
    }

    /**
     * Returns the files of the routers with a pending confirmed commit.
     *
     * @return the router files.
     */
    public static List<IFile> getOutstandingFiles() {
        final List<IFile> files = new ArrayList<IFile>();
        for (CommitState state : INSTANCE.getStates()) {
            if (state.isPending() && state.getFile() != null) {
                files.add(state.getFile());
            }
        }
        return files;
    }

    /**
     * Returns the earliest deadline of the pending confirmed commits.
     *
     * @return the deadline in milliseconds since the epoch, or {@link Long#MAX_VALUE} if none is
     *     pending.
     */
    public static long getNextConfirmDeadline() {
        long next = Long.MAX_VALUE;
        for (CommitState state : INSTANCE.getStates()) {
            if (state.isPending()) {
                next = Math.min(next, state.getConfirmDeadline().longValue());
            }
        }
        return next;
    }

    /**
     * Adds a listener.
     *
     * @param listener
     *     the listener.
     */
    public static void addListener(ConfirmationListener listener) {
        // A listener added twice is kept once.
        if (!INSTANCE.listeners.contains(listener)) {
            INSTANCE.listeners.add(listener);
        }
    }

    /**
     * Removes a listener.
     *
     * @param listener
     *     the listener.
     */
    public static void removeListener(ConfirmationListener listener) {
        INSTANCE.listeners.remove(listener);
    }

    /**
     * Tells the listeners of a new deadline now, each time a whole minute less is left, and when
     * it passes.
     */
    void deadlineSet(final CommitState state, long deadline) {
        fireChanged();
        // A deadline that has already passed gives a delay of 0.
        final long delay = Math.max(0L, deadline - System.currentTimeMillis());
        // Each call schedules its own task. The first tick comes 1 ms after the time left reaches
        // a whole number of minutes. For example, with 150,000 ms left, the ticks come at 30,001,
        // 90,001 and 150,001 ms, when 119,999, 59,999 and -1 ms are left. So the last tick falls
        // just after the deadline.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                fireChanged();
                // The task keeps firing every minute for as long as the state is pending, and it
                // fires once more after the state stops pending.
                if (!state.isPending()) {
                    cancel();
                }
            }
        }, delay % MINUTE + 1L, MINUTE);
    }

    private List<CommitState> getStates() {
        synchronized (states) {
            return new ArrayList<CommitState>(states.values());
        }
    }

    private void fireChanged() {
        // Listeners may be called on the timer's thread as well as on the caller's.
        for (ConfirmationListener listener : listeners) {
            listener.onCommitConfirmChanged(this);
        }
    }
}
