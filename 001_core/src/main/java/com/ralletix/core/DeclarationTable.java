package com.ralletix.core;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * The stored declaration paths as opened for one run over a configuration: the registry's new
 * paths are stored through it. A read-only table stores nothing.
 */
public class DeclarationTable {

    private final PersistenceContext connection;

    private final boolean readOnly;

    DeclarationTable(final PersistenceContext connection, final boolean readOnly) {
        this.connection = connection;
        this.readOnly = readOnly;
    }

    /**
     * Returns the connection the table works on; closing it ends the table.
     */
    public PersistenceContext getConnection() {
        return connection;
    }

    /**
     * Returns whether the table stores nothing.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Stores the paths created since the last store, in one transaction, and returns how many
     * were stored. When the transaction fails, the paths are put back to wait for the next store.
     */
    int storeNew() {
        // Checked before taking the pending paths, so a read-only table leaves them waiting for
        // another store.
        if (readOnly) {
            return 0;
        }
        final List<DeclarationPath> created = DeclarationRegistry.takePending();
        if (created.isEmpty()) {
            return 0;
        }
        final EntityManager em = connection.getEntityManager();
        // The lock is taken before the transaction begins and released in finally, whether the
        // store succeeds or throws.
        connection.getLock().lock(String.format("Store %d declaration paths", created.size()));
        try {
            em.getTransaction().begin();
            // The pending list holds parents before their children, so each parent is stored
            // before the paths that refer to it.
            for (final DeclarationPath path : created) {
                em.persist(path);
            }
            em.getTransaction().commit();
        } catch (final RuntimeException e) {
            // Rolled back only while still active, since the failure may come after the
            // transaction has already ended.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            // Put back ahead of paths created meanwhile, so the next store still sees parents
            // before children.
            DeclarationRegistry.restorePending(created);
            ConnectionManager.getInstance().reportFailure(e);
            throw e;
        } finally {
            connection.getLock().unlock();
        }
        return created.size();
    }
}
