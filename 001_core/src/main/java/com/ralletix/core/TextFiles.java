package com.ralletix.core;

import java.io.File;
import java.io.IOException;

/**
 * Writes text files, as {@link FileUtil} does.
 */
public final class TextFiles {

    private TextFiles() {
    }

    /**
     * Writes the text to the file, replacing what it held.
     */
    public static void write(File file, String text) throws IOException {
        FileUtil.writeText(file, text);
    }
}
