/*
 * Base for configuration sources, whose shared loadConfiguration turns a session into a
 * ConfigDocument. It clears leftover local files, then fetches through the subclass when online or
 * reads the local copy when offline. Only an online result runs the onLoaded hook and overwrites
 * the local copy. Subclasses supply the file names, the command, the not-cached error and the
 * offline notice.
 */
package com.ralletix.junos.core;

import com.ralletix.core.ConnectionException;
import com.ralletix.core.ConnectionManager;
import com.ralletix.core.CoreErrorCode;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.LocalFiles;
import com.ralletix.core.Logging;
import com.ralletix.core.MonitorTaskContext;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.Session;

import java.io.FileNotFoundException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConfigurationSource implements FileHandler {

	protected static final Logger logger = LoggerFactory.getLogger(ConfigurationSource.class);

	public String getDisplayName() {
		return getTypeName();
	}

	@Override
	public String getLabel() {
		return getTypeName();
	}

	public String getToolTipText() {
		return getDisplayName();
	}

	public boolean isUsable() {
		return true;
	}

	@Override
	public boolean canOpen(Session parent, IProgressMonitor progress) {
		return true;
	}

	public boolean accepts(ConnectionManager manager) {
		return true;
	}

	/**
	 * A source is online when its configuration is read through a router session; a source that
	 * reads the text itself, such as a file or the local copy of an offline router, is not.
	 */
	public boolean isOnline() {
		return !(this instanceof DocumentReader);
	}

	/**
	 * Returns what writes the editor's text back for this source on the given device, or null
	 * when the source cannot be saved.
	 */
	public abstract Object createEditor(DeviceDescription description);

	protected abstract String getFileName();

	protected String getLocalFileName(LocalFiles localFiles) {
		return getFileName();
	}

	public boolean isRefreshable() {
		return true;
	}

	/**
	 * The session must be a JunosCliSession when online and an OfflineSession when offline, since
	 * each branch casts to that type.
	 */
	protected ConfigDocument loadConfiguration(Session session, SubMonitor progress) {

		LocalFiles localFiles = session.getDeviceDescription().getLocalFiles();
		if (localFiles != null) {
			SubMonitor clearMonitor = progress.newChild(1, SubMonitor.SUPPRESS_ALL_LABELS);
			// What interrupted writes left behind is removed first; the local copies stay for the
			// offline branch to read.
			localFiles.clear(new MonitorTaskContext(clearMonitor));
		}

		String rawConfiguration = null;
		// Stays true only for text fetched from the device; a document read from local files is
		// marked inactive and skips the hook and the write below.
		boolean isActive = true;
		Date downloadTime = null;

		if (!session.isOffline()) {
			CommandResponse response = fetchConfiguration((JunosCliSession) session, progress);
			rawConfiguration = response.getOutput();
			downloadTime = new Date();
		} else { // disconnected
			ConnectionException disconnectError = ((OfflineSession) session).getConnectError();
			FileNotFoundException cacheNotFound = null;

			if (localFiles != null) {
				isActive = false;

				try {
					String localFileName = getLocalFileName(localFiles);
					rawConfiguration = localFiles.read(localFileName, progress);
					downloadTime = new Date(localFiles.lastModified(localFileName));
					// The offline notice is added only after the local copy was read.
					onConnectFailure(disconnectError, session);
				} catch (FileNotFoundException e) {
					// continue
					cacheNotFound = e;
					Logging.debug(logger, e);
					rawConfiguration = null;
				}
			}
			// How the failure is chosen, for example: a candidate with a connect error rethrows
			// that error. An active source with a missing file, or any source offline by
			// preference with a missing file, throws the not-cached error naming the device. No
			// local files and no revertible connect error ends in IllegalStateException.
			if (rawConfiguration == null) {
				if (disconnectError != null && isRevertible()) {
					throw disconnectError;
				} else if (cacheNotFound != null) {
					throw new com.ralletix.core.CoreException(getNotCachedError(), cacheNotFound,
							session.getDeviceDescription().getName(),
							com.ralletix.core.Exceptions.describe(cacheNotFound));
				} else {
					throw new IllegalStateException("No configurationText found, and no failure detected");
				}
			}
		}

		ConfigDocument result = new ConfigDocument(rawConfiguration, this, downloadTime);
		result.setActive(isActive);

		// onLoaded runs before the download is written, so it can still compare against the
		// previous local copy.
		if (isActive && localFiles != null) {
			onLoaded(result, localFiles, progress);

			writeLocalCopy(session, rawConfiguration, progress);
		}
		return result;
	}

	protected void onLoaded(ConfigDocument document, LocalFiles localFiles, SubMonitor progress) {
	}

	public void writeLocalCopy(Session session, String rawConfiguration, SubMonitor progress) {

		// Writes under getFileName, so a download never overwrites the edited file that the
		// candidate reads first offline.
		writeFile(session.getDeviceDescription(), getFileName(), rawConfiguration, progress.newChild(1));
	}

	protected void writeFile(DeviceDescription deviceDescription, String fileName, String rawConfiguration,
			IProgressMonitor progress) {
		LocalFiles localFiles = deviceDescription.getLocalFiles();
		// Without local files the write is silently skipped.
		if (localFiles != null) {
			localFiles.write(fileName, rawConfiguration, progress);
		}
	}

	protected abstract CoreErrorCode getNotCachedError();

	protected void onConnectFailure(ConnectionException disconnectError, Session session) {
	}

	protected abstract CommandResponse fetchConfiguration(JunosCliSession session, SubMonitor progress);
}
