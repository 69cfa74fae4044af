/*
 * Reads a local edits file from a file store as a read-only configuration document. read loads the
 * file's text and stamps the document with the store's last-modified time, open simply calls read,
 * and write always throws. Each reader is fixed to the store and file name given at construction,
 * is never searchable, default or historical, and compares as equal to any other source.
 */
package com.ralletix.junos.core;

import com.ralletix.core.Document;
import com.ralletix.core.DocumentSource;
import com.ralletix.core.DocumentView;
import com.ralletix.core.EditorSession;
import com.ralletix.core.FileStore;

import java.io.FileNotFoundException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Document reader for a local edits file kept in a file store.
 */
public class LocalEditsCandidate implements DocumentReader
{

	/**
	 * Store that holds the local edits file; read takes both the text and the modification time
	 * from it.
	 */
	private final FileStore store;
	
	private final String fileName;

	LocalEditsCandidate(FileStore store, String fileName)
	{
		this.store = store;
		this.fileName = fileName;
	}

	@Override
	public String getShortName()
	{
		return getTypeName();
	}

	public String getTypeName()
	{
		return "Local edits";
	}

	public String getToolTipText()
	{
		return getTypeName();
	}

	public boolean isDefault()
	{
		return false;
	}

	@Override
	public boolean isSearchable()
	{
		return false;
	}

	public String getDisplayName()
	{
		return getTypeName();
	}

	public boolean isAvailable()
	{
		return true;
	}

	public boolean isHistorical()
	{
		return false;
	}

	public int compareWith(DocumentSource pOther)
	{
		// Always 0, so this reader ties with every other source when sources are sorted.
		return 0;
	}

	public DocumentView createView(EditorSession pSession)
	{
		return null;
	}

	@Override
	public ConfigDocument write(String content, IProgressMonitor sessionPm)
	{
		// Local edits are only read back, so any attempt to write through this reader fails.
		throw new UnsupportedOperationException(
				String.format("Attempt to save to offline edits file again: %s", fileName));
	}

	@Override
	public ConfigDocument read(IProgressMonitor monitor)
	{
		SubMonitor sm = SubMonitor.convert(monitor);
		sm.subTask(String.format("Read %s", fileName));
		String content = null;
		try
		{
			content = store.readText(fileName, sm);
		}
		catch (FileNotFoundException pE)
		{
			// A missing file is reported as a broken reader state rather than as an I/O failure.
			throw new IllegalStateException(
					String.format("Local candidate configuration based on unknown file: %s",
							fileName));
		}
		// The file's modification time becomes the document date, so the document is dated by its
		// last edit and not by when it was read.
		long lastModifiedTime = store.lastModified(fileName);
		return new ConfigDocument(content, this, new Date(lastModifiedTime));
	}

	public int compareTo(Object o)
	{
		// A non-DocumentSource argument fails here with a ClassCastException.
		return compareWith((DocumentSource) o);
	}

	public Document open(IProgressMonitor pMonitor)
	{
		return read(pMonitor);
	}
}
