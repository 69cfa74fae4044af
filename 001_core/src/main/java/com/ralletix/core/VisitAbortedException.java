package com.ralletix.core;

/**
 * Thrown by a visitor whose work on a node failed, to abort the visit; the visitor keeps the
 * failure itself. A fatal abort means the failure (such as a lost connection) also spoils any
 * further work, not only this visit.
 */
public class VisitAbortedException extends VisitException {

    private static final long serialVersionUID = 1L;

    private final boolean fatal;

    /**
     * A plain abort is not fatal: only this visit ends, and further work may go on.
     */
    public VisitAbortedException() {
        this(false);
    }

    public VisitAbortedException(boolean fatal) {
        super();
        this.fatal = fatal;
    }

    /**
     * Returns true when the failure behind the abort spoils further work as well.
     */
    public boolean isFatal() {
        return fatal;
    }
}
