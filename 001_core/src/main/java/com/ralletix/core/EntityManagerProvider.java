package com.ralletix.core;

import javax.persistence.EntityManager;

/**
 * Gives the entity manager a piece of persistence work runs on.
 */
public interface EntityManagerProvider {

    /**
     * Returns the entity manager.
     */
    EntityManager getEntityManager();
}
