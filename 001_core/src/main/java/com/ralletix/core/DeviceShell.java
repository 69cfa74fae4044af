package com.ralletix.core;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * File access on a device through its command line session.
 */
public class DeviceShell {

    private final CliSession<?> session;

    public DeviceShell(CliSession<?> session) {
        this.session = session;
    }

    /**
     * Reads a file of the device.
     *
     * @return the file's contents, in UTF-8
     */
    public byte[] readFile(String path, IProgressMonitor monitor) {
        String content = session.showFile(path, monitor);
        // A null answer gives an empty array, so a missing answer and an empty file read alike.
        return content != null ? content.getBytes(StandardCharsets.UTF_8) : new byte[0];
    }

    /**
     * Writes a file of the device, replacing what it held.
     *
     * @param content
     *            the text to write; anything else is written as its text
     */
    public void writeFile(String path, Object content, IProgressMonitor monitor) {
        // Bytes are decoded as UTF-8 to match readFile. Anything else, null included, goes through
        // String.valueOf, so null writes the text "null".
        String text = content instanceof byte[] ? new String((byte[]) content, StandardCharsets.UTF_8) : String.valueOf(content);
        session.writeFile(path, text, monitor);
    }

    /**
     * The session the shell works through.
     */
    public CliSession<?> getSession() {
        return session;
    }
}
