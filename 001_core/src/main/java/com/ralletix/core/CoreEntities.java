package com.ralletix.core;

/**
 * Registers the entity classes of the core that the products' entities refer to.
 */
public final class CoreEntities {

    private CoreEntities() {
    }

    /**
     * Registers the core entities with the connection manager: the tokens kept by configuration
     * sections and the name sets kept by schemas.
     */
    public static void register(final ConnectionManager connectionManager) {
        // These are registered here so that product entities referring to these classes find them
        // known to the manager.
        connectionManager.registerEntity(Token.class);
        connectionManager.registerEntity(NameSet.class);
    }
}
