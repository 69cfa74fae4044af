package com.ralletix.core;

import javax.persistence.EntityManager;

/**
 * An entity manager together with the lock that guards it. A read-only context is shared by
 * every query of its owner, so each use takes the lock; a writable context is opened for one
 * change and closed after it.
 */
public class PersistenceContext implements EntityManagerProvider {

    private final EntityManager entityManager;

    private final TaskLock lock;

    private final boolean readOnly;

    /**
     * Wraps an entity manager opened by the {@link ConnectionManager}.
     */
    PersistenceContext(final EntityManager entityManager, final TaskLock lock, final boolean readOnly) {
        this.entityManager = entityManager;
        this.lock = lock;
        this.readOnly = readOnly;
    }

    @Override
    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Returns the lock that guards the entity manager.
     */
    public TaskLock getLock() {
        // No method here takes the lock; taking it around each use is left to the caller.
        return lock;
    }

    /**
     * Returns whether the context serves queries only.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Closes the entity manager; a transaction still open is rolled back, so work that was not
     * committed is discarded.
     */
    public void close() {
        ConnectionManager.closeQuietly(entityManager);
    }
}
