package com.ralletix.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.eclipse.core.runtime.SubMonitor;

/**
 * The declaration paths known in this run: those stored in the database, loaded once, and those
 * created since, which wait in the registry until a declaration table stores them. Every lookup
 * of a path goes through here, so the same file and names always give the same path object.
 */
public final class DeclarationRegistry {

    /** The known paths by {@link DeclarationPath#getKey() key}. */
    private static final Map<String, DeclarationPath> paths = new HashMap<String, DeclarationPath>();

    /** The paths created since the last store, parents before children. */
    private static final List<DeclarationPath> pending = new ArrayList<DeclarationPath>();

    /** Set once the stored paths are loaded. */
    private static boolean loaded;

    /**
     * All state is static and reached only through synchronized methods, so every thread of the
     * run shares one registry.
     */
    private DeclarationRegistry() {
    }

    /**
     * Forgets every known path, stored or not; the stored ones are loaded again when next
     * needed, or by {@link #reload}.
     */
    public static synchronized void reset() {
        paths.clear();
        pending.clear();
        // Clearing the flag makes the next ensureLoaded read the database again.
        loaded = false;
    }

    /**
     * Forgets every known path and loads the stored ones from the database.
     */
    public static synchronized void reload(final SubTaskContext taskContext) {
        // Reset comes first because load only adds to the map; otherwise paths no longer in the
        // database would stay known.
        reset();
        load(taskContext);
    }

    /**
     * Loads the stored paths unless they are loaded already.
     */
    static synchronized void ensureLoaded(final TaskContext taskContext) {
        if (!loaded) {
            load(taskContext);
        }
    }

    /**
     * Called only with the class lock held, from reload and ensureLoaded, so other lookups wait
     * while the query runs.
     */
    private static void load(final TaskContext taskContext) {
        // With no task the monitor is null, which SubMonitor.convert accepts.
        final SubMonitor monitor = SubMonitor.convert(taskContext != null ? taskContext.getMonitor() : null, 1);
        monitor.subTask("Load declaration paths");
        // The second argument is the read-only flag, as DeclarationTableFactory passes it.
        final PersistenceContext context = ConnectionManager.getInstance().createContext(taskContext, true);
        try {
            final EntityManager em = context.getEntityManager();
            for (final DeclarationPath path : em.createQuery("SELECT p FROM DeclarationPath p",
                    DeclarationPath.class).getResultList()) {
                // Stored paths go into the map only: they already have ids, so they never wait to
                // be stored.
                paths.put(path.getKey(), path);
            }
        } finally {
            context.close();
        }
        // Set only after the query succeeded. When it throws, the next ensureLoaded tries again
        // and keeps the paths already put.
        loaded = true;
        monitor.done();
        CoreLog.logger.debug("{} declaration paths loaded", paths.size());
    }

    /**
     * Returns the root path of the file, created when the file has none yet.
     */
    static synchronized DeclarationPath getRoot(final DeclarationFile file) {
        // The candidate is built before the lookup and dropped when its key is known; only the key
        // decides which object is returned.
        return known(new DeclarationPath(file));
    }

    /**
     * Returns the path that extends the given one by a name, created when there is none yet.
     */
    static synchronized DeclarationPath getChild(final DeclarationPath parent, final String name) {
        return known(new DeclarationPath(parent, name));
    }

    /**
     * Makes a path known as it is, for example one read with a configuration, so that lookups of
     * the same file and names give it; a path not stored yet waits to be stored.
     */
    static synchronized void register(final DeclarationPath path) {
        // The first path with a key wins; a later path with the same key is ignored, not swapped
        // in.
        if (!paths.containsKey(path.getKey())) {
            paths.put(path.getKey(), path);
            // A path with an id is already stored and never goes on the pending list.
            if (path.getId() == null) {
                pending.add(path);
            }
        }
    }

    /**
     * Returns the paths created since the last call and takes them off the pending list.
     */
    static synchronized List<DeclarationPath> takePending() {
        // The caller gets a copy because the list is cleared next.
        final List<DeclarationPath> result = new ArrayList<DeclarationPath>(pending);
        pending.clear();
        return result;
    }

    /**
     * Returns the number of paths created and not stored yet.
     */
    static synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * Puts back paths that could not be stored, ahead of those created since.
     */
    static synchronized void restorePending(final List<DeclarationPath> unstored) {
        // Inserted at index 0 because the taken paths were created before any added since, which
        // keeps parents ahead of children.
        pending.addAll(0, unstored);
    }

    private static DeclarationPath known(final DeclarationPath candidate) {
        final String key = candidate.getKey();
        final DeclarationPath existing = paths.get(key);
        if (existing != null) {
            return existing;
        }
        paths.put(key, candidate);
        // Appending keeps creation order, which the table relies on to store parents before
        // children.
        pending.add(candidate);
        return candidate;
    }
}
