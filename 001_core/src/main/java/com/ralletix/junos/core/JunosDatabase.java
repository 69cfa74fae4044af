package com.ralletix.junos.core;

import com.ralletix.core.CommandInfo;
import com.ralletix.core.CommandList;
import com.ralletix.junos.core.Configuration;
import com.ralletix.core.CommitRecord;
import com.ralletix.core.CommitResult;
import com.ralletix.core.ConfigurationPart;
import com.ralletix.core.ConfigurationQueries;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.CoreEntities;
import com.ralletix.core.CoreLog;
import com.ralletix.core.CorePlugin;
import com.ralletix.core.CoreProperties;
import com.ralletix.core.DatabaseErrorCode;
import com.ralletix.core.DatabaseException;
import com.ralletix.core.DeclarationPath;
import com.ralletix.core.DeclarationRegistry;
import com.ralletix.core.ExceptionMessages;
import com.ralletix.core.LogUtil;
import com.ralletix.core.NamedTaskLock;
import com.ralletix.core.PersistenceContext;
import com.ralletix.core.SubTaskContext;
import com.ralletix.core.SystemSettings;
import com.ralletix.core.TaskContext;
import com.ralletix.core.TaskLock;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A wrapper for a database related operations we need to commit and query not
 * only the Junos object but also schema related objects (such as {@code
 * SchemaNode} and {@code JunosSchema}).
 */
public class JunosDatabase {
    // =========================================================================
    // Constants
    // =========================================================================
    public static final String PRODUCT_NAME = "Junos";

    // =========================================================================
    // Class Data
    // =========================================================================

    private static final Logger logger = LoggerFactory.getLogger(JunosDatabase.class.getName());

    /**
     * Assigned only while dbInitLock is held in getInstance; volatile so isInitialized sees the
     * write without taking the lock.
     */
    private static volatile JunosDatabase instance;

    /**
     * Serializes first construction so only one JunosDatabase is built, even when several tasks
     * call getInstance at once.
     */
    private static final TaskLock dbInitLock = new NamedTaskLock("Internal database initialization");

    // =========================================================================
    // Instance Data
    // =========================================================================

    /**
     * Read-only persistence context. Stick with it when not doing any commits.
     */
    private final PersistenceContext readOnlyContext;

    /**
     * Private constructor for singleton.
     */
    private JunosDatabase(TaskContext taskContext) {
        // One read-only context serves every query on this instance; writes open their own
        // writable context instead.
        readOnlyContext = ConnectionManager.getInstance().createContext(taskContext, true);
        if (SystemSettings.getInstance().getBooleanProperty(
                "ralletix.clearDeclarationPaths", false /*default*/)) {
            // The flag is cleared before the reset runs, so later constructions in this JVM do not
            // reset the declarations again.
            System.setProperty(
                    "ralletix.clearDeclarationPaths", String.valueOf(false));
            
            resetDeclarations(taskContext);
        }
    }

    /**
     * Load the {@code JunosVersion} for the specified Junos version from the
     * database.
     * 
     * @param junosVersion the specific version of Junos
     */
    private static JunosVersion loadVersion(String junosVersion,
            PersistenceContext context) {
        
        // Keys are normalized first, so "11.3B2" and "junos 11.3B2" both look up the row "11.3B2".
        final String version = JunosVersions.extractVersion(junosVersion);
        JunosVersion result;
        try {
            try {
                // The context's lock guards the entity manager, which is shared by every caller of
                // that context.
                context.getLock().lock(
                        String.format("Resolve Junos %s from database",
                                version));
                result = context.getEntityManager().find(
                        JunosVersion.class, version);
            }
            finally {
                try {
                    // A failing unlock is only logged, so it cannot hide the result of the find or
                    // an exception it threw.
                    context.getLock().unlock();
                }
                catch (Exception e) {
                    LogUtil.logUnexpected(logger, e);
                }
            }
        }
        catch (PersistenceException e) {
            // The failure is reported to the connection manager and then rethrown unchanged.
            ConnectionManager.getInstance().reportFailure(e);
            throw e;
        }

        if (result == null) {
            logger.info(
                    "No match for Junos version {} found in database", version);
            // A version missing from the database comes back as a new, unpersisted object, never
            // as null.
            result = new JunosVersion(version);
        }
        
        // Lazy schema and command list lookups on the result lock this same context lock.
        result.setReadLock(context.getLock());
        return result;
    }

    /**
     * Load the {@code JunosVersion} for the specified Junos version from the
     * database using the pre-existing {@link #readOnlyContext}.
     * 
     * @param junosVersion the specific version of Junos
     */
    public JunosVersion getJunosVersion(String junosVersion) {
        return loadVersion(junosVersion, readOnlyContext);
    }
    
    /**
     * Load all of the versions from the database using the supplied context.
     * 
     * @return the list of known Junos versions in the database
     */
    private static List<JunosVersion> loadAllVersions(PersistenceContext context) {

        List<JunosVersion> result;
        try {
            try {
                context.getLock().lock(
                        String.format("Junos versions from database"));
                result = context.getEntityManager().createQuery(
                        "SELECT v FROM JunosVersion v",
                        JunosVersion.class).getResultList();
            }
            finally {
                // Unlike loadVersion, a failing unlock here propagates and replaces any exception
                // from the query.
                context.getLock().unlock();
            }
        }
        catch (PersistenceException e) {
            ConnectionManager.getInstance().reportFailure(e);
            throw e;
        }
        
        // Each returned version gets the context lock so its lazy getters serialize against other
        // users of the context.
        for (JunosVersion version : result) {
            version.setReadLock(context.getLock());
        }

        return result;
    }

    /**
     * Creates a {@code SchemaCommitter} for adding schema data to the database
     * for the specified Junos version, with a transaction already begun.
     *
     * @param junosVersion The Junos version to add the data to in the database
     * @param taskContext not {@code null} and can be used to cancel the commit
     * 
     * @throws JunosException with code {@link
     *      JunosErrorCode#SAVE_TO_DATABASE_CANCELLED} if {@code taskContext}
     *      is canceled or {@link JunosErrorCode#PERSIST_FAILED} if the
     *      transaction can't be begun
     */
    public SchemaCommitter beginPersist(String junosVersion,
            TaskContext taskContext) {
        
        // Seven progress units are allotted, though only the cancel check reads this monitor.
        final SubMonitor subMonitor = SubMonitor.convert(
                taskContext.getMonitor(), 7);
        subMonitor.subTask("Setup connection to database");
        final PersistenceContext context = ConnectionManager.getInstance().createContext(
                taskContext, false /*readOnly*/);
        // The version is loaded through the writable context so the committer works on an entity
        // managed by that context.
        final JunosVersion junosVersionObject = loadVersion(junosVersion, context);
        final SchemaCommitter result = new SchemaCommitter(
                context, junosVersionObject, junosVersion);
        // Cancellation is checked only after the context and committer exist, so no transaction
        // has been begun yet; the committer is closed with its writable context.
        if (subMonitor.isCanceled()) {
            result.close();
            throw new JunosException(
                    JunosErrorCode.SAVE_TO_DATABASE_CANCELLED,
                    junosVersion);
        }

        try {
            // With COMMIT flush mode, pending changes are written at commit rather than before
            // each query in the transaction.
            context.getEntityManager().setFlushMode(FlushModeType.COMMIT);
            context.getEntityManager().getTransaction().begin();
        }
        catch (Throwable t) {
            // On failure the committer is closed so its writable context is not left open.
            result.close();
            throw new JunosException(
                    JunosErrorCode.PERSIST_FAILED,
                    t,
                    junosVersion, ExceptionMessages.of(t));
        }
        return result;
    }

    /**
     * Persist command list information to the database.
     * 
     * @param junosVersion The Junos version to add the data to in the database
     * @param commandList the list of commands and completion data
     * @param preface the preface
     * @param taskContext not {@code null} and can be used to cancel the commit
     *      operation
     * 
     * @throws CommandListException with code {@link
     *      CommandListError#SAVE_TO_DATABASE_CANCELLED} if {@code taskContext}
     *      is canceled or {@link CommandListError#PERSIST_FAILED} if the
     *      commit fails
     */
    public void persistVersion(String junosVersion,
            List<? extends CommandInfo> commandList, String preface, TaskContext taskContext) {
        
        final SubMonitor subMonitor = SubMonitor.convert(
                taskContext.getMonitor(), 7);

        final PersistenceContext context = ConnectionManager.getInstance().createContext(
                taskContext, false /*readOnly*/);
        final JunosVersion junosVersionObject = loadVersion(junosVersion, context);
        if (subMonitor.isCanceled()) {
            context.close();
            throw new JunosException(
                    CommandListError.SAVE_TO_DATABASE_CANCELLED,
                    junosVersion);
        }

        final EntityManager em = context.getEntityManager();
        try {
            em.setFlushMode(FlushModeType.COMMIT);
            em.getTransaction().begin();
            
            CommandList commandListReturned =
                    junosVersionObject.getCommandList();
            // The first persist for a version creates its command list; setCommandList rejects a
            // second, different list.
            if (commandListReturned == null) {
                commandListReturned = new CommandList();
                junosVersionObject.setCommandList(commandListReturned);
            }
            commandListReturned.setCommands(commandList);
            commandListReturned.setPreface(preface);
            
            logger.debug("Persist: {}", junosVersionObject);
            // Both the version and its command list are persisted in the same transaction.
            em.persist(junosVersionObject);
            em.persist(commandListReturned);
            em.getTransaction().commit();
            // The writable manager is closed on success as well as on failure; it is never reused.
            em.close();
        }
        catch (Throwable t) {
            logger.info("Closing writableEntityManager...");
            // Rollback only when the failure left a transaction open, for example after begin but
            // before commit.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
            throw new JunosException(
                    CommandListError.PERSIST_FAILED,
                    t,
                    junosVersion, ExceptionMessages.of(t));
        }

        // The shared read-only context may still hold an old copy of this version, so it is
        // reloaded from the database.
        refreshVersion(junosVersion);
    }

    /**
     * Reloads a version's state from the database into the read-only context and returns it.
     */
    public JunosVersion refreshVersion(String junosVersion) {
        JunosVersion result;
        try {
            // Nested with the lock that loadVersion takes on the same context, so the lock must
            // allow re-entry by the same task.
            readOnlyContext.getLock().lock(String.format(
                    "Refresh Junos %s from database", junosVersion));
            result = getJunosVersion(junosVersion);
            readOnlyContext.getEntityManager().refresh(result);
        }
        finally {
            readOnlyContext.getLock().unlock();
        }
        return result;
    }

    /**
     * Query the database for objects matching some criteria, returning {@code
     * SchemaNode} objects.
     * 
     * @param queryString a query against all versions of Junos
     * @return the results of the query
     */
    public List<SchemaNode> query(String queryString) {
        // Every version's schema is resolved first so the schema read locks are set before the
        // query's nodes are used.
        final List<JunosVersion> versions = loadAllVersions(readOnlyContext);
        for (JunosVersion version : versions) {
            version.getSchema();
        }
        try {
            // The shared read-only entity manager is used under its context's lock, as in
            // loadVersion and refreshVersion.
            readOnlyContext.getLock().lock("Query schema parts from database");
            return readOnlyContext.getEntityManager().createQuery(
                    queryString, SchemaNode.class).getResultList();
        }
        finally {
            readOnlyContext.getLock().unlock();
        }
    }
    
    /**
     * Optionally cancelable routine to clear (set to {@code null}) the
     * declaration path links stored in the table {@code ConfigurationPart}
     * (column {@code declarationpath_id}) and to delete all declaration paths.
     * 
     * @param taskContext {@code null} allowed (in which case the routine can't
     *      be canceled)
     */
    public void resetDeclarations(TaskContext taskContext) {
        
        // A null taskContext gives an uncancelable monitor with five units of work.
        final SubMonitor subMonitor = SubMonitor.convert(
                taskContext != null ? taskContext.getMonitor() : null, 5);
        subMonitor.subTask("Reset declarations");

        final EntityManager em = ConnectionManager.getInstance().createContext(
                taskContext, false /*readOnly*/).getEntityManager();
        // Checksums are cleared together with the links, since both belong to the declaration
        // paths deleted below.
        final String commandString =
                "UPDATE ConfigurationPart"+
                " SET declarationpath_id = NULL, checksum = NULL"+
                " WHERE declarationpath_id IS NOT NULL";
        try {
            em.getTransaction().begin();
            subMonitor.worked(1);

            subMonitor.subTask("Drop declaration path link from configurations");
            
            final CoreProperties props = CorePlugin.getDefault().getProperties();
            final String batchCommandString;
            final int persistTransactionSize = props.getInt(
                    "PersistTransactionSize");
            // Batching is used only when the database supports ROWNUM and a positive batch size is
            // configured; otherwise one UPDATE touches every row.
            if (ConnectionManager.getInstance().supportsRowNum() &&
                    persistTransactionSize > 0) {
                // Update at most persistTransactionSize rows per pass,
                // committing after each pass
                int rowsTouchedTotal = ((Number) em.createNativeQuery(
                        "SELECT COUNT(1) FROM ConfigurationPart"+
                        " WHERE declarationpath_id IS NOT NULL")
                    .getSingleResult()).intValue();
                // Example: 2500 rows at a batch size of 1000 gives 3 batch units plus 2 for the
                // delete and the final commit.
                subMonitor.setWorkRemaining(
                        (rowsTouchedTotal / persistTransactionSize + 1) + 2);
                batchCommandString = commandString+" AND ROWNUM() <= "+
                        persistTransactionSize;
                final Query batchQuery = em.createNativeQuery(batchCommandString);
                int rowsTouchedThisPass;
                int rowsTouchedSum = 0;
                // Each pass touches only rows still linked, so the loop ends when a pass updates
                // nothing.
                while ((rowsTouchedThisPass = batchQuery.executeUpdate()) > 0) {
                    rowsTouchedSum += rowsTouchedThisPass;
                    subMonitor.subTask(String.format(
                            "Drop declaration path links from configurations: %d/%d", 
                            rowsTouchedSum, rowsTouchedTotal));
                    // Commit comes before the cancel check, so cancelling keeps the batches
                    // already done and leaves the rest linked.
                    em.getTransaction().commit();
                    if (subMonitor.isCanceled()) {
                        throw new DatabaseException(
                                DatabaseErrorCode.CLEAR_DECLARATION_PATHS_CANCELLED);
                    }
                    em.getTransaction().begin();
                    subMonitor.worked(1);
                }
            }
            else {
                em.createNativeQuery(commandString).executeUpdate();
                subMonitor.worked(1);
            }
            
            subMonitor.subTask("Delete declaration paths");

            // Runs after every link is cleared, so no ConfigurationPart still refers to a deleted
            // path.
            em.createNativeQuery(
                    "DELETE from DeclarationPath").executeUpdate();
            subMonitor.worked(1);

            em.getTransaction().commit();
            subMonitor.worked(1);
        }
        finally {
            // Runs on cancel or failure too; any open transaction is left for closing the manager
            // to discard.
            ConnectionManager.closeQuietly(em);
        }
        
        // Reset and reload all loaded declarations
        DeclarationRegistry.reset();
        // The registry is rebuilt only after the database changes are committed.
        DeclarationRegistry.reload(new SubTaskContext(taskContext, subMonitor, 1));

        CoreLog.logger.info("Declarations reset");
        subMonitor.done();
    }

    /**
     * Close the now shared database connection.
     */
    public void close() {
        // Closes only the shared read-only context; writable contexts are closed by the methods
        // that open them.
        if (readOnlyContext != null) {
            logger.info("Closing readOnlyEntityManager");
            readOnlyContext.getEntityManager().close();
        }
    }

    //==========================================================================
    // Database Entity Registration
    //==========================================================================
    
    public static void registerEntities() {
        // Registers every persistent class with the connection manager.
        final ConnectionManager connectionManager = ConnectionManager.getInstance();

        // Independent entities
        
        connectionManager.registerEntity(JunosVersion.class);
        connectionManager.registerEntity(JunosSchema.class);
        connectionManager.registerEntity(SchemaNode.class);
        connectionManager.registerEntity(SchemaNamedSection.class);
        connectionManager.registerEntity(PartList.class);
        connectionManager.registerEntity(PartReference.class);
        connectionManager.registerEntity(NullContentNode.class);
        connectionManager.registerEntity(SchemaValue.class);
        connectionManager.registerEntity(JunosSchemaAny.class);
        connectionManager.registerEntity(DeclarationPath.class);
        connectionManager.registerEntity(CommandList.class);
        connectionManager.registerEntity(CommandInfo.class);
        // Core entities are added after the independent Junos ones and before the entity version.
        CoreEntities.register(connectionManager);
        connectionManager.registerEntityVersion("Junos", "0.4.2");
        
        // Dependent entities
        
        connectionManager.registerEntity(Configuration.class);
        // Entities here refer to the ones registered above, so they are added after them.
        connectionManager.registerEntity(ConfigurationPart.class);
        connectionManager.registerEntity(CommitRecord.class);
        connectionManager.registerEntity(CommitResult.class);
        connectionManager.registerEntity(CommitOptions.class);
        connectionManager.registerEntity(JunosConfigurationPart.class);
        connectionManager.registerEntity(ConfigurationAnnotation.class);
        connectionManager.registerEntity(ConfigurationGroup.class);
        // Makes Configuration the entity class behind the shared configuration queries.
        ConfigurationQueries.register(Configuration.class);
        connectionManager.registerEntity(ConfigurationRevision.class);
        connectionManager.registerEntityVersion("Junos", "0.4.2");
        ConfigurationQueries.setByResourceFileQuery(
                "Configuration.byResourceFile");
        ConfigurationQueries.setAllQuery(
                "Configuration.all");
    }
    
    //==========================================================================
    // Database Initialization
    //==========================================================================
    
    /**
     * Provides thread-safe access to the singleton {@code JunosDatabase}
     * instance, creating it on first use.
     * 
     * @param initializeContext {@code null} allowed
     * @return the JunosDatabase instance
     */
    public static JunosDatabase getInstance(TaskContext initializeContext) {
        // lockForTask can return a different context, which then replaces the caller's context for
        // construction.
        try {
            initializeContext = dbInitLock.lockForTask(
                    "Database initialization", initializeContext);    
            // Checked under the lock, so construction runs at most once until reset.
            if (instance == null) {
                instance = new JunosDatabase(initializeContext);
            }
        }
        finally {
            dbInitLock.unlock();
        }
        return instance;
    }

    /**
     * Determines whether the database has been initialized.
     * 
     * @return {@code true} when initialized, {@code false} if not
     */
    public static boolean isInitialized() {
        // Reads the volatile field without taking the lock, so the answer can be stale while
        // another thread initializes.
        if (instance != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Close and clear the global singleton such that the next call to {@code
     * getInstance()} recreates the {@code JunosDatabase}.
     */
    public static void reset() {
        // The field is cleared even if close throws, so the next getInstance builds a new
        // instance.
        if (instance != null) {
            try {
                instance.close();
            } finally {
                instance = null;
            }
        }
    }
}
