package com.ralletix.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Reads and writes the text files of the product, in UTF-8. A file is written to a temporary file
 * beside it first and then moved into place, so that a failed write leaves the old file whole.
 */
public final class FileUtil {

    /**
     * The ending of the temporary file a text is first written to.
     */
    static final String TEMPORARY_SUFFIX = ".part";

    private FileUtil() {
    }

    /**
     * Reads the whole text of the file, as one unit of work of the monitor.
     */
    public static String readText(File file, IProgressMonitor monitor) throws IOException {
        // SubMonitor.convert accepts a null monitor, so callers may pass none.
        final SubMonitor progress = SubMonitor.convert(monitor, 1);
        final String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        progress.worked(1);
        return text;
    }

    /**
     * Writes the text to the file, creating its folder when needed and replacing what the file
     * held.
     */
    public static void writeText(File file, String text) throws IOException {
        // The absolute file is used so that a bare name such as "a.txt" still has a parent folder
        // for the temporary file.
        final File directory = file.getAbsoluteFile().getParentFile();
        if (directory != null) {
            Files.createDirectories(directory.toPath());
        }
        // The temporary file sits in the same folder as the target, so the move stays within one
        // file system.
        final File temporary = new File(directory, file.getName() + TEMPORARY_SUFFIX);
        Files.writeString(temporary.toPath(), text, StandardCharsets.UTF_8);
        // REPLACE_EXISTING lets the move overwrite the old file; without it, writing to an
        // existing file would fail.
        Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
