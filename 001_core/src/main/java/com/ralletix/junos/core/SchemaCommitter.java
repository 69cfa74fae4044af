/*
 * Persists schema nodes on a background thread and commits them to the database in one
 * transaction. bindSchemaPart waits for the previous persist before submitting the next, so at
 * most one is in flight. commit waits for the last one, then commits under a lock shared by all
 * instances with cancellation blocked. close waits, shuts the executor, rolls back anything
 * uncommitted and closes the entity manager; refresh always throws the save-cancelled error.
 */
package com.ralletix.junos.core;

import com.ralletix.core.BackgroundExecutor;
import com.ralletix.core.CancelBlocker;
import com.ralletix.core.EntityManagerProvider;
import com.ralletix.core.EntityReader;
import com.ralletix.core.NamedLock;
import com.ralletix.core.TaskContext;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemaCommitter implements SchemaPartHolder {

	private static final Logger logger = LoggerFactory.getLogger(SchemaCommitter.class);

	private static final NamedLock commitLock = new NamedLock("Commit schema to database");

	/**
	 * Package-visible so PersistTask can reach the entity manager.
	 */
	final EntityManagerProvider writableEntityManager;

	private final JunosVersion owningVersion;

	private final String schemaVersion;

	private final ExecutorService executor = new BackgroundExecutor();

	/**
	 * The latest submitted persist, or null when none is outstanding.
	 */
	private Future<?> pendingSave;

	public SchemaCommitter(EntityManagerProvider writableEntityManager, JunosVersion owningVersion,
			String schemaVersion) {
		super();

		if (writableEntityManager == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing writableEntityManager");
		}
		this.writableEntityManager = writableEntityManager;

		if (owningVersion == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing owningVersion");
		}
		this.owningVersion = owningVersion;

		if (schemaVersion == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing schemaVersion");
		}
		this.schemaVersion = schemaVersion;
	}

	@Override
	public String getPartLabel(int total) {
		// %,d groups digits, so 12345 becomes 12,345 in an English locale.
		return String.format("Save %,d configuration elements to database (can take a couple of minutes)", total);
	}

	@Override
	public void bindSchemaPart(SchemaNode node) {
		// Waiting first keeps persists in submission order on the one entity manager and surfaces
		// an earlier failure before more work is queued.
		awaitPendingSave(); // if any

		pendingSave = executor.submit(new PersistTask(this, node));
	}

	private void awaitPendingSave() {
		if (pendingSave != null) {
			try {
				// pendingSave is cleared only on success, so a failed persist is thrown again by
				// the next await.
				pendingSave.get();
			} catch (InterruptedException e) {
				throw new IllegalStateException("Catchup to async persist() interrupted", e);
			} catch (ExecutionException e) {
				throw new IllegalStateException("Catchup to async persist() failed", e);
			}
			pendingSave = null;
		}
	}

	@Override
	public void refresh() {
		throw new JunosException(JunosErrorCode.SAVE_TO_DATABASE_CANCELLED, schemaVersion);
	}

	public JunosVersion getOwningVersion() {
		return owningVersion;
	}

	public void persistVersion(JunosSchema schema) {
		owningVersion.setSchema(schema);

		writableEntityManager.getEntityManager().persist(owningVersion);
	}

	public void commit(TaskContext token) {
		// All persists must finish before the transaction commits, or nodes still being persisted
		// could be left out.
		awaitPendingSave();

		SubMonitor progress = SubMonitor.convert(token.getMonitor(), 1);
		progress.subTask("Commit schema data to database");

		commitLock.lock(String.format("Commit %s schema", schemaVersion), token);

		CancelBlocker cantCancel = new CancelBlocker(progress,
				"Sorry, too late to cancel during the commit - should be less than a minute");

		try {
			logger.info("Committing schema...");

			// On PersistenceException the version and a description go into the JunosException;
			// the finally block frees the lock and lets cancelling resume either way.
			writableEntityManager.getEntityManager().getTransaction().commit();

			progress.done();
		} catch (PersistenceException e) {
			throw new JunosException(JunosErrorCode.PERSIST_FAILED, e, schemaVersion,
					com.ralletix.core.Exceptions.describe(e));
		} finally {
			commitLock.unlock();
			cantCancel.stop();
		}
	}

	public EntityReader createReader() {
		return new EntityReader(writableEntityManager, false);
	}

	/**
	 * Waits for pending work, then rolls back any transaction that was not committed before
	 * closing; a failed persist is thrown again only after the executor and the entity manager
	 * are closed.
	 */
	public void close() {
		try {
			awaitPendingSave(); // if any
		} finally {
			executor.shutdown();

			logger.info("Closing writableEntityManager...");
			EntityManager em = writableEntityManager.getEntityManager();
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

}
