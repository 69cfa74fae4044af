package com.ralletix.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads texts from URLs and writes texts to files, in UTF-8.
 */
public final class IoUtil {

    private IoUtil() {
    }

    /**
     * Reads the whole text at the URL.
     */
    public static String readString(URL url) throws IOException {
        // The stream is closed even when reading fails.
        try (InputStream in = url.openStream()) {
            // The bytes are decoded as UTF-8 whatever the platform charset is, and the whole text
            // is held in memory at once.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Writes the text to the file, replacing what it held.
     */
    public static void writeString(File file, String text) throws IOException {
        FileUtil.writeText(file, text);
    }
}
