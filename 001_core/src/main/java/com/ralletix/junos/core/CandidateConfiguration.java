/*
 * Supplies the editable candidate configuration. Online it returns the CLI to the top level and
 * runs show; offline it reads saved edits in preference to the last download. After an online
 * load, onLoaded compares any saved edits with the fresh text and with the previous download,
 * flags the document and restores the edits. It then renames the edits file so they are restored
 * only once, and CandidateEditor writes new edits into that file.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConnectionException;
import com.ralletix.core.CoreErrorCode;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.LocalFiles;
import com.ralletix.core.OfflineNotice;
import com.ralletix.core.Session;

import java.io.FileNotFoundException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class CandidateConfiguration extends ConfigurationSource {

	public static final String CANDIDATE_NAME = "Candidate";

	public static final String CANDIDATE_FILE_NAME = CANDIDATE_NAME.toLowerCase() + "." + "junos";

	public static final String EDITED_FILE_NAME = "edited.junos";

	public static final String EDITED_AFTER_CONNECT_FILE_NAME = "edited-after-connect.junos";

	private final ConfigurationStrategy configurationStrategy;

	public CandidateConfiguration(ConfigurationStrategy strategy) {
		super();

		// The strategy is required up front because the tooltip reads its name.
		if (strategy == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing configurationStrategy");
		}
		configurationStrategy = strategy;
	}

	@Override
	public String getTypeName() {
		return CANDIDATE_NAME;
	}

	@Override
	public String getToolTipText() {
		return configurationStrategy.getStrategyName();
	}

	@Override
	public boolean isRevertible() {
		return true;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	protected String getFileName() {
		return CANDIDATE_FILE_NAME;
	}

	@Override
	protected String getLocalFileName(LocalFiles localFiles) {
		// Offline, saved edits win over the last download, so the document shows the text the user
		// last saved.
		if (localFiles.fileExists(EDITED_FILE_NAME)) {
			return EDITED_FILE_NAME;
		}
		return getFileName();
	}

	@Override
	public ConfigDocument readDocument(Session session, IProgressMonitor progress) {
		// The ticks cover clearing local files, returning to the top level, the 100-tick show, the
		// reads in onLoaded and writing the local copy.
		SubMonitor worker = SubMonitor.convert(progress, 104);
		worker.subTask("get candidate configuration");

		return loadConfiguration(session, worker);
	}

	@Override
	protected CommandResponse fetchConfiguration(JunosCliSession session, SubMonitor worker) {
		session.returnToTopLevel(worker.newChild(1));

		return session.runCommand("show", worker.newChild(100), true);
	}

	@Override
	protected void onConnectFailure(ConnectionException disconnectError, Session session) {
		String header;
		String body;
		String key;
		String preferenceKey = null;

		// A recorded connect error means a connection was attempted and failed, while null means
		// offline was chosen; only the failure case gets a preference key for the notice.
		if (disconnectError != null) {
			header = "Failed to connect - using last local copy";

			body = com.ralletix.core.Exceptions.describe(disconnectError);
			key = com.ralletix.core.OfflineMode.AUTO_OFFLINE.name();

			preferenceKey = "com.ralletix.ui.auto_offline_configuration_shown";
		} else {
			header = "Offline mode - using last local copy";

			body = String.format("Offline mode preference is set to %s",
					com.ralletix.core.OfflineMode.OFFLINE.getDisplayName());
			key = com.ralletix.core.OfflineMode.OFFLINE.name();
		}
		OfflineNotice notice = new OfflineNotice(header, null, body, key, session);
		notice.setPreferenceKey(preferenceKey);

		session.addNotice(notice);
	}

	@Override
	protected void onLoaded(ConfigDocument document, LocalFiles localFiles, SubMonitor progress) {
		if (localFiles.fileExists(EDITED_FILE_NAME)) { // local edits exist
			try {
				String edited = localFiles.read(EDITED_FILE_NAME, progress.newChild(1));
				if (!edited.equals(document.getText())) {
					String candidateConfig = localFiles.read(CANDIDATE_FILE_NAME, progress.newChild(1));

					// candidate.junos still holds the previous download here, because the new one
					// is written after this hook. Example: the edits equal that file but the
					// device text differs, so the document is marked changed on device but not
					// edited locally.
					document.setEditedLocally(!candidateConfig.equals(edited));
					document.setChangedOnDevice(!candidateConfig.equals(document.getText()));

					document.setHasLocalEdits(true);
					// Read-only documents keep the device text but still carry the flags.
					if (!document.isReadOnly()) {
						// revert to local edits
						document.setEditedText(edited);
					}
				}

				if (localFiles.fileExists(EDITED_AFTER_CONNECT_FILE_NAME)) {
					// file left over from an earlier connect: discard it
					localFiles.delete(EDITED_AFTER_CONNECT_FILE_NAME, progress.newChild(0));
				}
				// Renaming even when the edits match the device means the next offline read falls
				// back to candidate.junos.
				localFiles.rename(EDITED_FILE_NAME, EDITED_AFTER_CONNECT_FILE_NAME, progress.newChild(0));
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		if (localFiles.fileExists(EDITED_AFTER_CONNECT_FILE_NAME)) {
			document.setLocalEdits(new LocalEditsCandidate(localFiles, EDITED_AFTER_CONNECT_FILE_NAME));
		}
	}

	@Override
	protected CoreErrorCode getNotCachedError() {
		return CoreErrorCode.CANDIDATE_CONFIGURATION_NOT_CACHED;
	}

	public int compareRank(DocumentSource obj) {
		if (obj instanceof CandidateConfiguration) {
			return 0;
		}
		return 1;
	}

	public DocumentWriter createEditor(DeviceDescription description) {
		return new CandidateEditor(this, description);
	}
}
