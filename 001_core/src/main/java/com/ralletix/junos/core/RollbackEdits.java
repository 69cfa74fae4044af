/*
 * Reads the configuration of one commit over a Junos CLI session. The active commit is read with
 * "show configuration". Any other commit is first matched against a freshly loaded commit history,
 * and its sequence number from there builds a "show system rollback" command. A commit can be
 * opened only when it is active or when the connection is in operational mode after leaving shell
 * mode, and saving uses the same test. The base class's local-copy and fetch hooks throw, because
 * readDocument does all the reading, and no view or editor is ever created.
 */
package com.ralletix.junos.core;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitHistory;
import com.ralletix.core.ConfigRoot;
import com.ralletix.core.Connection;
import com.ralletix.core.Session;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.DocumentView;
import com.ralletix.core.EditorSession;

import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * File handler that reads the configuration of a commit, either the active one or
 * a rollback identified by its sequence number.
 *
 */
public class RollbackEdits extends ConfigurationSource
{
	
	public static final String ROLLBACK_NAME = "Rollback";

	/**
	 * Commit this handler reads; every name, date and availability check comes from it.
	 */
	private final Commit commit;

	public RollbackEdits(Commit pCommit)
	{
		commit = pCommit;
	}

	/**
	 * @return the commit read by this handler
	 */
	public Commit getCommit()
	{
		return commit;
	}

	@Override
	public boolean isDefault()
	{
		return false;
	}

	public boolean isAvailable()
	{
		// Without a sequence number no rollback command can be built, so such a commit is shown as
		// unavailable.
		return getCommit().hasSequenceNumber();
	}

	public String getDisplayName()
	{
		return getCommit().getName();
	}

	@Override
	public String getShortName()
	{
		return getCommit().getName();
	}

	@Override
	public String getTypeName()
	{
		return ROLLBACK_NAME;
	}

	public String getToolTipText()
	{
		return String.format("%s (%s)",
				getCommit().getName(), getCommit().getDateTime());
	}

	public boolean isHistorical()
	{
		return true;
	}

	@Override
	public boolean isSearchable()
	{
		return false;
	}

	@Override
	public boolean canOpen(Session pSession, IProgressMonitor pMonitor)
	{
		// The session must be a JunosCliSession; any other type fails with a ClassCastException.
		JunosCliSession connection = (JunosCliSession) pSession;
		// Shell mode is left first so that the operational-mode check below sees the CLI state.
		connection.exitShellMode(pMonitor);
		if (getCommit().isActive() || connection.isOperationalMode())
		{
			return true;
		}
		return false;
	}

	public boolean isRollbackPossible(ConfigRoot pRoot)
	{
		return false;
	}

	@Override
	public ConfigDocument readDocument(
			Session pSession,
			IProgressMonitor pMonitor)
	{
		// Two work units: one for loading the history and one for the rollback command. The active
		// commit uses only one.
		SubMonitor sm = SubMonitor.convert(pMonitor, 2);
		JunosCliSession connection = (JunosCliSession) pSession;
		CommandResult result;

		if (getCommit().isActive())
		{
			result = connection.runCommandChecked(
					"show configuration",
					sm.newChild(1));
		}
		else
		{
			CommitHistory sequence = connection.getCommits().load(
					connection, sm.newChild(1));
			// The command does not use the stored commit's own sequence number; it uses the number
			// of the matching commit in the history that was just loaded.
			Commit correlatedCommit = sequence.findMatching(getCommit());
			if (correlatedCommit == null || !correlatedCommit.hasSequenceNumber())
			{
				// Also thrown when a match exists but has no sequence number.
				throw new JunosMessageException(JunosSessionMessage.NO_COMMIT_SEQUENCE_NUMBER,
						getCommit().getDateTime());
			}
			else
			{
				String rollbackCommand = String.format(
						"show system rollback %s",
						correlatedCommit.getSequenceNumber());
				sm.subTask(rollbackCommand);
				result = connection.runCommandChecked(
						rollbackCommand, sm.newChild(1));
			}
		}
		// The document is dated with the read time, not with the commit's date.
		return new ConfigDocument(result, this, new Date());
	}

	@Override
	protected String getFileName()
	{
		// Gives "rollback.junos".
		return ROLLBACK_NAME.toLowerCase() + "." + "junos";
	}

	/**
	 * A commit is read from the router each time, so no local copy of it can be missing.
	 */
	@Override
	protected com.ralletix.core.CoreErrorCode getNotCachedError()
	{
		throw new IllegalStateException(String.format("No local copy is kept of %s", getDisplayName()));
	}

	/**
	 * A commit is read by readDocument, which picks its command from the commit history.
	 */
	@Override
	protected CommandResponse fetchConfiguration(JunosCliSession session, SubMonitor progress)
	{
		throw new IllegalStateException(String.format("Attempt to fetch %s as a configuration", getDisplayName()));
	}

	/**
	 * A commit from the history is read-only and has no editor.
	 */
	public DocumentWriter createEditor(com.ralletix.core.DeviceDescription description)
	{
		return null;
	}

	public int compareWith(DocumentSource pOther)
	{
		if (pOther instanceof RollbackEdits)
		{
			// Sequence-number difference, so higher numbers sort first; with this commit at 2 and
			// the other at 5, the result is 3, which places this commit after the other.
			return ((RollbackEdits) pOther).getCommit()
					.getSequenceNumber() - getCommit().getSequenceNumber();
		}
		else
		{
			// Any other kind of source sorts after rollbacks.
			return -1;
		}
	}

	public DocumentView createView(
			EditorSession pSession)
	{
		return null;
	}

	public boolean canSave(
			Connection pSession,
			IProgressMonitor pMonitor)
	{
		// Saving is allowed under the same conditions as opening; the connection is cast to a
		// Session first.
		return canOpen((Session) pSession, pMonitor);
	}

	public int compareTo(
			Object o)
	{
		return compareWith((DocumentSource) o);
	}

}
