package com.ralletix.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A task that runs in a device session and gives a result.
 *
 * @param <T>
 *            the result
 */
public abstract class SessionTask<T> {

    /**
     * Runs the task in the session.
     *
     * @return the result, of type T
     */
    public abstract Object callTask(SessionContext context, IProgressMonitor monitor);

    /**
     * Runs the task in the session and gives its result as the result type.
     */
    @SuppressWarnings("unchecked")
    public T call(SessionContext context, IProgressMonitor monitor) {
        // An unchecked cast: because of erasure, a wrong type from callTask only fails later, with
        // a ClassCastException where the caller uses the result as T.
        return (T) callTask(context, monitor);
    }
}
