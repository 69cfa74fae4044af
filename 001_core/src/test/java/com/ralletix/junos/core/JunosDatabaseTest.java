/*
 * Points the core plugin's data directory at a fresh temporary folder and registers the Junos
 * entities once, before any test runs. The tests write through the application's own API and
 * persistence contexts: a stored Junos version, parameters that refer to a declaration path, a
 * schema section with a flag, and a committer whose persist fails. Results are read back with
 * plain JDBC queries against the H2 file in that folder. All tests share this one database, and it
 * is reset after the last of them.
 */
package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;

import javax.persistence.EntityManager;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralletix.core.CommandInfo;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.CorePlugin;
import com.ralletix.core.DeclarationFile;
import com.ralletix.core.DeclarationPath;
import com.ralletix.core.DeclarationResolver;
import com.ralletix.core.DeclarationScope;
import com.ralletix.core.PersistenceContext;
import com.ralletix.core.TaskContext;

/**
 * Runs the database of the Junos entities on an H2 database in a data folder of its own.
 */
class JunosDatabaseTest {

    /**
     * Set once before all tests; countRows builds the JDBC URL of the H2 file from it.
     */
    private static File dataDirectory;

    @BeforeAll
    static void openDataFolder() throws Exception {
        dataDirectory = Files.createTempDirectory("junos-database").toFile();
        // Set before registerEntities runs, so the database is created under the temporary folder.
        System.setProperty(CorePlugin.DATA_DIRECTORY_PROPERTY, dataDirectory.getAbsolutePath());
        // Two rows are cleared per pass, so that the ROWNUM() batches of the reset run more than
        // once.
        System.setProperty("PersistTransactionSize", "2");
        JunosDatabase.registerEntities();
    }

    @AfterAll
    static void closeDatabase() {
        // Clears the property after the reset so that a later test class does not inherit the
        // small batch size.
        JunosDatabase.reset();
        System.clearProperty("PersistTransactionSize");
    }

    @Test
    void persistedVersionIsFoundAfterFreshStart() throws Exception {
        // Stores one version with a single command, using a progress monitor that reports nothing.
        JunosDatabase.getInstance(null).persistVersion("11.4R1",
                Collections.singletonList(new CommandInfo("show", "Show information")), "preface",
                new TaskContext(new NullProgressMonitor()));
        // A reset between the write and the read makes the lookup go to the stored rows.
        JunosDatabase.reset();

        final JunosVersion found = JunosDatabase.getInstance(null).getJunosVersion("11.4R1");

        // A version missing from the database comes back without a command list.
        assertNotNull(found.getCommandList());
        // The version was stored exactly once.
        assertEquals(1, countRows("SELECT COUNT(1) FROM JunosVersion WHERE version = ?", "11.4R1"));
    }

    @Test
    void resetDeclarationsClearsDeclarationColumns() throws Exception {
        final DeclarationFile file = new DeclarationFile("router.conf");
        final DeclarationResolver resolver = new DeclarationResolver(null);
        // The interfaces path under the root of router.conf, which the parameters below refer to.
        final DeclarationPath interfaces = resolver.getChild(resolver.getRoot(file), "interfaces", file);
        final DeclarationScope scope = new DeclarationScope(null);
        // The scope is committed and closed before any parameter refers to the path.
        scope.commit();
        scope.close();
        final PersistenceContext context = ConnectionManager.getInstance().createContext(null, false);
        final EntityManager em = context.getEntityManager();
        em.getTransaction().begin();
        // All three parameters are saved in one transaction, each pointing at the same path.
        for (final String name : new String[] { "ge-0/0/0", "ge-0/0/1", "ge-0/0/2" }) {
            final StringParameter parameter = new StringParameter(name);
            parameter.setDeclarationPath(interfaces);
            em.persist(parameter);
        }
        em.getTransaction().commit();
        context.close();
        // Before the reset, all three rows hold a declaration path id.
        assertEquals(3, countRows("SELECT COUNT(1) FROM ConfigurationPart WHERE declarationpath_id IS NOT NULL"));

        JunosDatabase.getInstance(null).resetDeclarations(null);

        // The reset sets the column to null on every row.
        assertEquals(0, countRows("SELECT COUNT(1) FROM ConfigurationPart WHERE declarationpath_id IS NOT NULL"));
        // It keeps the rows themselves.
        assertEquals(3, countRows("SELECT COUNT(1) FROM ConfigurationPart"));
        // It empties the table of paths.
        assertEquals(0, countRows("SELECT COUNT(1) FROM DeclarationPath"));
        // The registry was reloaded from the emptied table, so the path is a new one.
        assertNull(resolver.getChild(resolver.getRoot(file), "interfaces", file).getId());
    }

    @Test
    void schemaSectionFlagsAreStoredWhenFirstSaved() throws Exception {
        final SchemaNamedSection section = new SchemaNamedSection("flagged", false, false);
        // The simple-type flag is set before the first save, so the flags column is written on
        // insert.
        section.setSimpleType(true);
        final PersistenceContext context = ConnectionManager.getInstance().createContext(null, false);
        context.getEntityManager().getTransaction().begin();
        context.getEntityManager().persist(section);
        context.getEntityManager().getTransaction().commit();
        context.close();

        // With only this flag set, the stored flags value reads 1.
        assertEquals(1, countRows("SELECT flags FROM JunosSchemaPart WHERE name = ?", "flagged"));
    }

    @Test
    void committerClosesItsEntityManagerAfterAFailedPersist() {
        final SchemaCommitter committer = JunosDatabase.getInstance(null).beginPersist("11.4R2",
                new TaskContext(new NullProgressMonitor()));
        // Binding a null part makes the later close fail.
        committer.bindSchemaPart(null);

        // Close throws IllegalStateException.
        assertThrows(IllegalStateException.class, committer::close);
        // The entity manager is closed all the same.
        assertFalse(committer.writableEntityManager.getEntityManager().isOpen());
    }

    /**
     * Opens its own JDBC connection to the database file at data folder/database/ralletix and
     * returns the first column of the first row. It suits COUNT queries, which always give a row,
     * and single-row lookups.
     */
    private static int countRows(final String sql, final Object... parameters) throws Exception {
        final String url = "jdbc:h2:file:" + new File(new File(dataDirectory, "database"), "ralletix").getAbsolutePath();
        // Try-with-resources closes the connection, the statement and the result set after each
        // query.
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                // JDBC parameter indexes start at 1.
                statement.setObject(i + 1, parameters[i]);
            }
            try (ResultSet result = statement.executeQuery()) {
                result.next();
                return result.getInt(1);
            }
        }
    }
}
