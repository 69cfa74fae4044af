package com.ralletix.core;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * A reader that passes on what another reader reads, for subclasses that look at or divert the
 * text on its way; a failure to read is thrown unchecked, so that those subclasses need not
 * declare it.
 */
public abstract class ForwardingReader extends FilterReader implements ReplyCompletion {

    protected ForwardingReader(Reader reader) {
        super(reader);
    }

    @Override
    public int read() {
        try {
            // FilterReader passes the call straight on to the wrapped reader.
            return super.read();
        } catch (IOException e) {
            // Only the single-character read and the array read are wrapped; skip, ready and close
            // still throw the checked exception.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int read(char[] buffer, int offset, int length) {
        try {
            return super.read(buffer, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
