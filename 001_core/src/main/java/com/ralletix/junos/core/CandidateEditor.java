/*
 * Saving an edit stores the text under the edited file name and returns a document of that text.
 * The candidate source reads that file first when offline and compares it on the next online load.
 */
package com.ralletix.junos.core;

import com.ralletix.core.DeviceDescription;

import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Editor for a candidate configuration; writes the edited text to the local edited file.
 */
final class CandidateEditor implements DocumentWriter {

	private CandidateConfiguration candidate;

	private final DeviceDescription deviceDescription;

	CandidateEditor(CandidateConfiguration candidate, DeviceDescription deviceDescription) {
		super();

		this.candidate = candidate;
		if (deviceDescription == null) {
			throw new NullPointerException(getClass().getSimpleName() + ": missing deviceDescription");
		}
		this.deviceDescription = deviceDescription;
	}

	@Override
	public ConfigDocument write(String editedConfiguration, IProgressMonitor progress) {
		candidate.writeFile(deviceDescription, CandidateConfiguration.EDITED_FILE_NAME, editedConfiguration, progress);

		// Stamped with the save time rather than a download time.
		return new ConfigDocument(editedConfiguration, candidate, new Date());
	}
}
