package com.ralletix.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * The local files of a device, kept in a folder of their own: the copies of its configurations
 * that serve when the device cannot be reached, and the local edits. As a {@link FileStore} it
 * hands out their texts to readers that keep them; {@link #read} reads the file anew each time.
 * Files are named relative to the folder and hold UTF-8 text. A file is written beside itself
 * first and then moved into place (see {@link FileUtil}); {@link #clear} removes what interrupted
 * writes left behind.
 */
public class LocalFiles extends FileStore {

    private final File directory;

    public LocalFiles(File directory) {
        // The folder is kept here as well, because every name is resolved against it.
        super(directory);
        this.directory = directory;
    }

    private File file(String name) {
        return new File(directory, name);
    }

    /**
     * Removes the temporary files that interrupted writes left in the folder; the files
     * themselves stay.
     */
    public void clear(MonitorTaskContext context) {
        // Only names ending with the temporary suffix are taken. listFiles gives null when the
        // folder is missing or cannot be listed, and then there is nothing to remove.
        final File[] leftovers = directory.listFiles((dir, name) -> name.endsWith(FileUtil.TEMPORARY_SUFFIX));
        if (leftovers != null) {
            for (File leftover : leftovers) {
                // A failed removal is logged rather than thrown, so the other leftovers are still
                // removed.
                if (!leftover.delete()) {
                    CoreLog.logger.warn("Failed to remove {}", leftover);
                }
            }
        }
    }

    public boolean fileExists(String name) {
        // A folder with the name does not count as a file.
        return file(name).isFile();
    }

    /**
     * Reads the whole text of the file.
     *
     * @throws FileNotFoundException when the file does not exist
     * @throws RalletixException when the file cannot be read
     */
    public String read(String name, SubMonitor monitor) throws FileNotFoundException {
        final File file = file(name);
        // Checking first makes a missing file a FileNotFoundException rather than a
        // RalletixException.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        try {
            return FileUtil.readText(file, monitor);
        } catch (NoSuchFileException e) {
            throw new FileNotFoundException(file.getPath());
        } catch (IOException e) {
            // Any other read error becomes an unchecked RalletixException that names the file and
            // the cause.
            throw new RalletixException(RalletixMessage.FILE_READ_EXCEPTION, e, file, ExceptionUtil.describe(e));
        }
    }

    /**
     * Writes the text to the file, creating the folder when needed.
     *
     * @throws RalletixException when the file cannot be written
     */
    public void write(String name, String text, IProgressMonitor monitor) {
        final SubMonitor progress = SubMonitor.convert(monitor, 1);
        final File file = file(name);
        try {
            FileUtil.writeText(file, text);
        } catch (IOException e) {
            throw new RalletixException(RalletixMessage.FILE_WRITE_EXCEPTION, e, file, ExceptionUtil.describe(e));
        }
        // Progress is reported only after a successful write.
        progress.worked(1);
    }

    /**
     * Deletes the file, if it exists.
     *
     * @throws RalletixException when the file exists and cannot be deleted
     */
    public void delete(String name, SubMonitor monitor) {
        final File file = file(name);
        try {
            // A missing file is no error.
            Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            throw new RalletixException(RalletixMessage.FILE_WRITE_EXCEPTION, e, file, ExceptionUtil.describe(e));
        }
        // Progress is reported only after a successful delete.
        SubMonitor.convert(monitor, 1).worked(1);
    }

    /**
     * Renames the file, replacing a file of the new name.
     *
     * @throws RalletixException when the file cannot be renamed
     */
    public void rename(String name, String newName, SubMonitor monitor) {
        final File file = file(name);
        try {
            // An existing file of the new name is overwritten. A missing source fails here and is
            // reported as a write error on the old name.
            Files.move(file.toPath(), file(newName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RalletixException(RalletixMessage.FILE_WRITE_EXCEPTION, e, file, ExceptionUtil.describe(e));
        }
        SubMonitor.convert(monitor, 1).worked(1);
    }
}
