package com.ralletix.core;

import java.io.File;

/**
 * A file that holds a configuration document, as a file handler is asked to open it.
 */
public class DocumentFile {

    private final File file;

    /**
     * Creates the document file of a local file.
     */
    public DocumentFile(final File file) {
        this.file = file;
    }

    /**
     * Returns the local file.
     */
    public File getFile() {
        return file;
    }

    /**
     * Returns the name shown for the file: its name.
     */
    public String getDisplayName() {
        // Only the last name element; parent directories are left out.
        return file.getName();
    }

    @Override
    public String toString() {
        // The path as the file was created with, not made absolute.
        return file.getPath();
    }
}
