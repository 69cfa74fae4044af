package com.ralletix.core;

/**
 * Operations on the persistence work of the current thread.
 */
public final class Persistence {

    private Persistence() {
    }

    /**
     * Rolls back the open transactions of the writable contexts the current thread opened and
     * has not closed, so that a failure leaves none of their work half done.
     */
    public static void rollback() {
        for (final PersistenceContext context : ConnectionManager.getInstance().getOpenContexts()) {
            // Each context has its own try, so one failure does not stop the others from rolling
            // back.
            try {
                // JPA rollback throws IllegalStateException on an inactive transaction, so only
                // active ones are rolled back. The contexts stay open.
                if (context.getEntityManager().getTransaction().isActive()) {
                    context.getEntityManager().getTransaction().rollback();
                }
            } catch (final RuntimeException e) {
                LogUtil.warn(CoreLog.logger, e, "Failed to roll back");
            }
        }
    }
}
