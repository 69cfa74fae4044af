package com.ralletix.core;

import javax.persistence.EntityManager;

/**
 * Reads entities through the entity manager of a provider, for example while a schema is being
 * stored through the same manager. A reader that closes the manager ends it when closed.
 */
public class EntityReader {

    private final EntityManagerProvider provider;

    private final boolean closeManager;

    /**
     * Creates a reader on the provider's entity manager.
     *
     * @param closeManager whether {@link #close()} closes the entity manager
     */
    public EntityReader(final EntityManagerProvider provider, final boolean closeManager) {
        this.provider = provider;
        this.closeManager = closeManager;
    }

    /**
     * Returns the entity of the given class and id, or null when there is none.
     */
    public <T> T find(final Class<T> entityClass, final Object id) {
        // The provider is asked on every call, so whatever manager it gives at that moment is
        // used.
        return provider.getEntityManager().find(entityClass, id);
    }

    /**
     * Ends the reader, closing the entity manager when the reader owns it.
     */
    public void close() {
        // A reader that does not own the manager leaves it open for the provider's other work.
        if (closeManager) {
            ConnectionManager.closeQuietly(provider.getEntityManager());
        }
    }
}
