package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The nodes of a configuration that stand outside its tree of parts, such as annotations and the
 * tokens that open and close statements, registered while they belong to the configuration so
 * that they can be found by their place in the text.
 */
public class NodeRegistry {

    private final List<ContentItem> nodes = new ArrayList<ContentItem>();

    /**
     * Registers a node; a node registered already stays registered once.
     */
    public void register(final ContentItem node) {
        // contains compares with equals, so a node equal to one already registered is not added
        // again; each registration scans the whole list.
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
    }

    /**
     * Removes a node from the registry.
     */
    public void unregister(final ContentItem node) {
        // A node that is not registered is ignored.
        nodes.remove(node);
    }

    /**
     * Adds a node to the registry, as {@link #register} does.
     */
    public void add(final ContentItem node) {
        register(node);
    }

    /**
     * Removes a node from the registry, as {@link #unregister} does.
     */
    public void remove(final ContentItem node) {
        unregister(node);
    }

    /**
     * Returns the registered nodes, in the order they were registered.
     */
    public List<ContentItem> getNodes() {
        // A read-only view: later registrations show through it, but callers cannot change the
        // list.
        return Collections.unmodifiableList(nodes);
    }
}
