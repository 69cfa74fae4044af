package com.ralletix.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.SubMonitor;

/**
 * A folder of text files, such as the local copy of a device's configuration files. The text
 * read from a file is kept until the file changes on disk; {@link #refresh} drops the texts of
 * the files that changed or went away.
 */
public class FileStore {

    private final File directory;

    /** The texts read, by file name, with the modification time they were read at. */
    private final Map<String, Entry> texts = new HashMap<String, Entry>();

    /**
     * Creates the store of the files in a folder.
     */
    public FileStore(final File directory) {
        this.directory = directory;
    }

    /**
     * Returns the text of a file of the store, read as UTF-8.
     *
     * @throws FileNotFoundException when the store has no such file
     */
    public synchronized String readText(final String fileName, final SubMonitor monitor)
            throws FileNotFoundException {
        final File file = new File(directory, fileName);
        // The file is checked before the cache, so the text of a file that has since gone away is
        // never returned.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        final Entry cached = texts.get(fileName);
        // A cached text is returned only while the file's modification time still equals the one
        // it was read at.
        if (cached != null && cached.lastModified == file.lastModified()) {
            return cached.text;
        }
        // The monitor only sees work when the file is actually read; a text from the cache reports
        // none.
        final SubMonitor progress = SubMonitor.convert(monitor, 1);
        progress.subTask(String.format("Read %s", file.getName()));
        try {
            final String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            texts.put(fileName, new Entry(text, file.lastModified()));
            progress.worked(1);
            return text;
        } catch (final IOException e) {
            throw new UncheckedIOException(String.format("Failed to read %s", file), e);
        }
    }

    /**
     * Returns when a file of the store was last modified, in milliseconds since the epoch, or 0
     * when the store has no such file.
     */
    public long lastModified(final String fileName) {
        // This is not synchronized and does not touch the cache. File.lastModified gives 0 for a
        // missing file.
        return new File(directory, fileName).lastModified();
    }

    /**
     * Drops the texts of the files that changed on disk or went away since they were read.
     */
    public synchronized void refresh(final MonitorWrapper monitor) {
        // One unit of work per cached file, whether its text is dropped or kept.
        monitor.beginTask(String.format("Refresh %s", directory), texts.size());
        for (final Iterator<Map.Entry<String, Entry>> it = texts.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<String, Entry> each = it.next();
            final File file = new File(directory, each.getKey());
            // The text is dropped when the file is no longer a regular file or its time differs in
            // either direction. The next readText reads the file again.
            if (!file.isFile() || file.lastModified() != each.getValue().lastModified) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                it.remove();
            }
            monitor.worked(1);
        }
        monitor.done();
    }

    private static final class Entry {

        final String text;

        final long lastModified;

        Entry(final String text, final long lastModified) {
            this.text = text;
            this.lastModified = lastModified;
        }
    }
}
