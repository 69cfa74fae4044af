/*
 * Supplies the device's committed configuration as a document that cannot be reverted, searched or
 * edited. Online it runs the show-configuration command. The shared loading in ConfigurationSource
 * clears stale local files and falls back to the last local copy when offline. It also saves each
 * fresh download under active.junos.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CoreErrorCode;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DocumentEditor;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class ActiveConfiguration extends ConfigurationSource {

	public static final String ACTIVE_NAME = "Active";

	public static final String ACTIVE_FILE_NAME = ACTIVE_NAME.toLowerCase() + "." + "junos";

	public ActiveConfiguration() {
		super();
	}

	@Override
	public String getTypeName() {
		return ACTIVE_NAME;
	}

	@Override
	public boolean isRevertible() {
		return false;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	@Override
	protected String getFileName() {
		return ACTIVE_FILE_NAME;
	}

	@Override
	public ConfigDocument readDocument(Session session, IProgressMonitor progress) {
		// 102 ticks: one for clearing local files, 100 for the command and one for writing the
		// local copy.
		SubMonitor worker = SubMonitor.convert(progress, 102);
		worker.subTask("get active configuration");

		return loadConfiguration(session, worker);
	}

	@Override
	protected CommandResponse fetchConfiguration(JunosCliSession session, SubMonitor worker) {
		return session.runCommandChecked(JunosConstants.SHOW_CONFIGURATION_COMMAND, worker.newChild(100));
	}

	@Override
	protected CoreErrorCode getNotCachedError() {
		return CoreErrorCode.ACTIVE_CONFIGURATION_NOT_CACHED;
	}

	/**
	 * Returns -1 against a candidate, 0 against another active source and 1 against anything else.
	 */
	public int compareRank(DocumentSource obj) {
		if (obj instanceof CandidateConfiguration) {
			return -1;
		} else if (obj instanceof ActiveConfiguration) {
			return 0;
		}
		return 1;
	}

	public DocumentEditor createEditor(DeviceDescription description) {
		// no editor for the active configuration
		return null;
	}
}
