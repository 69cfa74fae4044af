package com.ralletix.core;

import java.util.Collection;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.BootstrapServiceRegistry;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;

/**
 * Manages the connections of the product: the tasks that run in device sessions go through it,
 * and the persistence contexts on the embedded database in the data folder are opened by it.
 * <p>
 * The database is an H2 database in the folder {@value #DATABASE_FOLDER_NAME} of the data folder,
 * with the Hibernate Search index of the configuration statements in the folder
 * {@value #INDEX_FOLDER_NAME} beside it. Its tables are made from the entity classes registered
 * before the first context is opened; the entity version registered for each product is kept in
 * the database folder, and when a version differs from the one the tables were made for, the
 * tables are made anew, since rows of the old entities do not fit the new ones.
 */
public class ConnectionManager {

    /**
     * A single instance is created when the class loads. The protected constructor still allows
     * subclasses.
     */
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    /** The folder of the data folder that holds the database. */
    static final String DATABASE_FOLDER_NAME = "database";

    /** The folder of the data folder that holds the search index. */
    static final String INDEX_FOLDER_NAME = "index";

    /** The name of the database files in the database folder. */
    private static final String DATABASE_NAME = "ralletix";

    /** The file of the database folder that keeps the entity version of each product. */
    private static final String ENTITY_VERSIONS_FILE_NAME = "entity-versions.properties";

    /** The entity classes registered, in the order of registration. */
    private final Set<Class<?>> entityClasses = new LinkedHashSet<Class<?>>();

    /** The entity version registered for each product. */
    private final Map<String, String> entityVersions = new LinkedHashMap<String, String>();

    /** The writable contexts opened by each thread and not closed yet, for {@link Persistence#rollback()}. */
    private final ThreadLocal<List<WeakReference<PersistenceContext>>> openContexts =
            new ThreadLocal<List<WeakReference<PersistenceContext>>>();

    /**
     * Guarded by this object's monitor. It is null until the first context is opened, and again
     * after reportFailure finds it closed.
     */
    private EntityManagerFactory entityManagerFactory;

    /** The JDBC address of the database the factory was built on. */
    private String databaseUrl;

    protected ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs a task in a session, when the task accepts this manager.
     *
     * @return the task's result, or null when the task does not run
     */
    public <T> T execute(ConnectionTask<T> task, ConnectionContext context, IProgressMonitor monitor) {
        // A task that runs and returns null cannot be told apart from one that was not accepted.
        if (!task.accepts(this)) {
            return null;
        }
        return task.run(context, monitor);
    }

    // ---------------------------------------------------------------------------------------
    // Persistence
    // ---------------------------------------------------------------------------------------

    /**
     * Registers an entity class of the persistence unit; classes registered after the first
     * context was opened are not part of it.
     */
    public synchronized void registerEntity(final Class<?> entityClass) {
        // Classes added after opening are still recorded, so a factory rebuilt after a failure
        // maps them.
        if (entityManagerFactory != null && !entityClasses.contains(entityClass)) {
            CoreLog.logger.warn("Entity {} registered after the database was opened", entityClass.getName());
        }
        entityClasses.add(entityClass);
    }

    /**
     * Registers the version of the entities of a product; the later registration of a product
     * replaces the earlier one.
     */
    public synchronized void registerEntityVersion(final String product, final String version) {
        // All products' versions are compared as one set, so a change for any product makes every
        // table anew.
        entityVersions.put(product, version);
    }

    /**
     * Opens a persistence context on the database, opening the database first when this is the
     * first context. A writable context is remembered for its thread until it is closed, so that
     * {@link Persistence#rollback()} can undo its work.
     *
     * @param taskContext {@code null} allowed; its monitor shows the opening of the database
     * @param readOnly whether the context only serves queries
     */
    public PersistenceContext createContext(final TaskContext taskContext, final boolean readOnly) {
        // Only getting the factory takes the lock. Entity managers are created outside it.
        final EntityManagerFactory factory = getEntityManagerFactory(taskContext);
        final EntityManager entityManager;
        try {
            entityManager = factory.createEntityManager();
        } catch (final PersistenceException e) {
            // If the failure closed the factory, reportFailure drops it, so the next call reopens
            // the database. The original exception is rethrown.
            reportFailure(e);
            throw e;
        }
        final PersistenceContext context = new PersistenceContext(entityManager,
                new NamedTaskLock(readOnly ? "Read-only database context" : "Writable database context"), readOnly);
        // Only writable contexts are tracked, because a read-only one has nothing to roll back.
        if (!readOnly) {
            List<WeakReference<PersistenceContext>> contexts = openContexts.get();
            if (contexts == null) {
                contexts = new ArrayList<WeakReference<PersistenceContext>>();
                openContexts.set(contexts);
            }
            // The reference is weak, so a context dropped without being closed can still be
            // collected.
            contexts.add(new WeakReference<PersistenceContext>(context));
        }
        return context;
    }

    /**
     * Returns the writable contexts of the current thread whose entity managers are still open.
     */
    List<PersistenceContext> getOpenContexts() {
        final List<PersistenceContext> result = new ArrayList<PersistenceContext>();
        final List<WeakReference<PersistenceContext>> contexts = openContexts.get();
        if (contexts == null) {
            return result;
        }
        // Collected and closed entries are pruned here and nowhere else, so the list shrinks only
        // when it is read.
        for (final Iterator<WeakReference<PersistenceContext>> it = contexts.iterator(); it.hasNext();) {
            final PersistenceContext context = it.next().get();
            if (context == null || !context.getEntityManager().isOpen()) {
                it.remove();
            } else {
                result.add(context);
            }
        }
        return result;
    }

    /**
     * Returns the factory of the entity managers, opening the database when it is not open yet.
     */
    synchronized EntityManagerFactory getEntityManagerFactory(final TaskContext taskContext) {
        // The factory is also rebuilt when something closed it since it was built.
        if (entityManagerFactory == null || !entityManagerFactory.isOpen()) {
            // SubMonitor.convert accepts a null monitor. Opening counts as one unit of work.
            final SubMonitor monitor = SubMonitor.convert(taskContext != null ? taskContext.getMonitor() : null, 1);
            monitor.subTask("Open database");
            entityManagerFactory = buildEntityManagerFactory();
            monitor.done();
        }
        return entityManagerFactory;
    }

    /**
     * Builds the persistence unit from the registered entity classes, on the H2 database in the
     * data folder. The bundle's class loader is made the thread's context class loader while
     * Hibernate starts, since Hibernate and Hibernate Search look up their services through it.
     */
    private EntityManagerFactory buildEntityManagerFactory() {
        final File dataDirectory = CorePlugin.getDefault().getDataDirectory();
        final File databaseDirectory = new File(dataDirectory, DATABASE_FOLDER_NAME);
        final File indexDirectory = new File(dataDirectory, INDEX_FOLDER_NAME);
        // The folder only needs to exist in the end. A failed mkdirs matters only when no
        // directory is there.
        if (!databaseDirectory.isDirectory() && !databaseDirectory.mkdirs()) {
            throw new PersistenceException(String.format("Failed to create database folder %s", databaseDirectory));
        }
        final File versionsFile = new File(databaseDirectory, ENTITY_VERSIONS_FILE_NAME);
        // Properties compare by all entries. A missing file reads as empty, so any registered
        // version forces create. For example, a stored core=3 against a registered core=4 also
        // forces create.
        final boolean sameVersions = readEntityVersions(versionsFile).equals(currentEntityVersions());
        // The URL is set before the build so that the failure message can name it.
        databaseUrl = "jdbc:h2:file:" + new File(databaseDirectory, DATABASE_NAME).getAbsolutePath();

        final Map<String, Object> settings = new LinkedHashMap<String, Object>();
        settings.put("hibernate.connection.driver_class", "org.h2.Driver");
        settings.put("hibernate.connection.url", databaseUrl);
        settings.put("hibernate.connection.username", "sa");
        settings.put("hibernate.connection.password", "");
        settings.put("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        // The tables follow the entities: made anew when the entity versions changed, otherwise
        // only extended by what is new.
        settings.put("hibernate.hbm2ddl.auto", sameVersions ? "update" : "create");
        settings.put("hibernate.search.default.directory_provider", "filesystem");
        settings.put("hibernate.search.default.indexBase", indexDirectory.getAbsolutePath());
        settings.put("hibernate.search.lucene_version", "LUCENE_CURRENT");

        final ClassLoader bundleLoader = ConnectionManager.class.getClassLoader();
        final Thread thread = Thread.currentThread();
        final ClassLoader previousLoader = thread.getContextClassLoader();
        // The previous loader is put back in finally, even when the build fails.
        thread.setContextClassLoader(bundleLoader);
        StandardServiceRegistry registry = null;
        try {
            final BootstrapServiceRegistry bootstrap = new BootstrapServiceRegistryBuilder()
                    .applyClassLoader(bundleLoader).build();
            registry = new StandardServiceRegistryBuilder(bootstrap).applySettings(settings).build();
            final MetadataSources sources = new MetadataSources(registry);
            // The expanded set is mapped, not just the registered roots.
            for (final Class<?> entityClass : withEntitiesBeside(entityClasses)) {
                sources.addAnnotatedClass(entityClass);
            }
            final SessionFactory factory = sources.buildMetadata().buildSessionFactory();
            // Versions are written only after a successful build. After a failed create, the next
            // open compares against the old file and creates the tables again.
            writeEntityVersions(versionsFile);
            CoreLog.logger.info("Database {} opened with {} entity classes", databaseUrl, entityClasses.size());
            return factory;
        } catch (final RuntimeException e) {
            // The registry is null when building it failed. Otherwise it is destroyed so its
            // services do not outlive the failure.
            if (registry != null) {
                StandardServiceRegistryBuilder.destroy(registry);
            }
            reportFailure(e);
            // Every runtime failure is wrapped, with the original kept as the cause.
            throw new PersistenceException(String.format("Failed to open database %s", databaseUrl), e);
        } finally {
            thread.setContextClassLoader(previousLoader);
        }
    }

    /**
     * Returns the registered classes with the other entity classes of their packages: a product
     * registers the roots of its entities, and the subclasses and related classes beside them are
     * mapped with them.
     */
    private static Set<Class<?>> withEntitiesBeside(final Collection<Class<?>> registered) {
        final Set<Class<?>> result = new LinkedHashSet<Class<?>>(registered);
        final Set<String> packages = new LinkedHashSet<String>();
        for (final Class<?> entityClass : registered) {
            // Each package is scanned once, however many registered classes it holds.
            if (packages.add(entityClass.getPackageName())) {
                for (final String name : classNamesBeside(entityClass)) {
                    try {
                        // Passing false means the scanned classes are loaded without running their
                        // static initializers.
                        final Class<?> candidate = Class.forName(name, false, entityClass.getClassLoader());
                        if (candidate.isAnnotationPresent(javax.persistence.Entity.class)) {
                            result.add(candidate);
                        }
                    } catch (final ClassNotFoundException | LinkageError e) {
                        // A class that cannot be loaded is left unmapped and does not stop the
                        // database from opening.
                        CoreLog.logger.debug("Class {} not mapped: {}", name, e.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lists the classes of the package of a class: from its bundle inside the platform, or from its
     * folder when the class was loaded from one.
     */
    private static List<String> classNamesBeside(final Class<?> type) {
        final String folder = type.getPackageName().replace('.', '/');
        final List<String> names = new ArrayList<String>();
        final org.osgi.framework.Bundle bundle = org.osgi.framework.FrameworkUtil.getBundle(type);
        if (bundle != null) {
            // With recurse set to false, subpackages are not searched. findEntries returns null
            // when nothing matches.
            final java.util.Enumeration<java.net.URL> entries = bundle.findEntries(folder, "*.class", false);
            while (entries != null && entries.hasMoreElements()) {
                final String path = entries.nextElement().getPath();
                // The name is cut after the last slash and the 6 characters of ".class" are
                // dropped, so "a/b/Foo.class" gives "Foo".
                names.add(type.getPackageName() + "." + path.substring(path.lastIndexOf('/') + 1, path.length() - 6));
            }
        } else {
            final java.net.URL url = type.getResource(type.getSimpleName() + ".class");
            // Only classes loaded from a folder are scanned. Any other protocol adds no names.
            if (url != null && "file".equals(url.getProtocol())) {
                // listFiles returns null on an I/O error, which is treated as an empty folder.
                final File[] files = new File(url.getPath()).getParentFile().listFiles();
                for (final File file : files != null ? files : new File[0]) {
                    if (file.getName().endsWith(".class")) {
                        names.add(type.getPackageName() + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            }
        }
        return names;
    }

    private Properties currentEntityVersions() {
        final Properties versions = new Properties();
        // Copying into Properties lets equals compare directly with the loaded file.
        versions.putAll(entityVersions);
        return versions;
    }

    private static Properties readEntityVersions(final File file) {
        final Properties versions = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                versions.load(in);
            } catch (final IOException e) {
                LogUtil.warn(CoreLog.logger, e, "Failed to read {}", file);
            }
        }
        return versions;
    }

    private void writeEntityVersions(final File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            currentEntityVersions().store(out, "Entity versions the tables were made for");
        } catch (final IOException e) {
            // A write failure is only logged, and the opened factory is still returned.
            LogUtil.warn(CoreLog.logger, e, "Failed to write {}", file);
        }
    }

    /**
     * Returns whether the database in use knows the {@code ROWNUM()} function, which limits the
     * rows an update touches; H2 does.
     */
    public synchronized boolean supportsRowNum() {
        // Opening the database first makes sure databaseUrl is set. If opening fails, this throws.
        getEntityManagerFactory(null);
        return databaseUrl != null && databaseUrl.startsWith("jdbc:h2:");
    }

    /**
     * Reports a failure of the database: it is logged, and when the factory of the entity
     * managers is no longer usable, it is dropped so that the next context opens the database
     * again.
     */
    public synchronized void reportFailure(final Throwable failure) {
        LogUtil.error(CoreLog.logger, failure, "Database failure: {}", ExceptionMessages.of(failure));
        // An open factory is kept after a failure. Only a closed one is dropped.
        if (entityManagerFactory != null && !entityManagerFactory.isOpen()) {
            entityManagerFactory = null;
        }
    }

    /**
     * Closes an entity manager, rolling back a transaction it still has open; a failure is only
     * logged, so that it cannot hide the outcome of the work done with the manager.
     *
     * @param entityManager {@code null} allowed
     */
    public static void closeQuietly(final EntityManager entityManager) {
        // A null or already closed manager is left alone.
        if (entityManager == null || !entityManager.isOpen()) {
            return;
        }
        try {
            // Rollback and close are tried separately, so close still runs when the rollback
            // fails.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
        } catch (final RuntimeException e) {
            LogUtil.warn(CoreLog.logger, e, "Failed to roll back on close");
        }
        try {
            entityManager.close();
        } catch (final RuntimeException e) {
            LogUtil.warn(CoreLog.logger, e, "Failed to close entity manager");
        }
    }
}
