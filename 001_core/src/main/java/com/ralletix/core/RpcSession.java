package com.ralletix.core;

import java.io.Reader;
import java.io.UncheckedIOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A remote procedure call exchange with a device whose reply is read as a stream, such as a large
 * XML document that is written on as it arrives.
 */
public abstract class RpcSession {

    /** How much of the latest text is shown to the completion test. */
    private static final int TAIL_LENGTH = 4096;

    /**
     * The reader of what the device sends in reply.
     */
    public abstract Reader getReader();

    /**
     * The device the calls go to.
     */
    public abstract DeviceDescription getTarget();

    /**
     * Reads a reply through a reader until the completion says it is complete.
     *
     * @param reader
     *            the reader the reply is read through, usually one over {@link #getReader()}
     * @param label
     *            names the reply in messages
     * @param completion
     *            tells when the reply is complete, from the latest text read
     * @throws java.io.IOException
     *             (unchecked, as {@link UncheckedIOException}) when reading fails or the reply ends
     *             before it is complete
     */
    public void readReply(Reader reader, String label, ReplyCompletion completion, IProgressMonitor monitor) {
        // The reply's length is not known beforehand, so progress is open-ended and each read
        // counts as one unit.
        SubMonitor progress = SubMonitor.convert(monitor, label, IProgressMonitor.UNKNOWN);
        char[] buffer = new char[8192];
        // Only the last TAIL_LENGTH characters are kept. The completion test then sees a bounded
        // window even for a very large reply, and an end marker split across two reads is still
        // seen whole.
        StringBuilder tail = new StringBuilder();
        try {
            // The test also runs before the first read, with an empty tail. A completion that
            // accepts empty text means nothing is read at all.
            while (!completion.isComplete(tail)) {
                if (progress.isCanceled()) {
                    throw new OperationCanceledException(String.format("Reading %s cancelled", label));
                }
                int count = reader.read(buffer, 0, buffer.length);
                if (count < 0) {
                    throw new UncheckedIOException(new java.io.EOFException(
                            String.format("Reply %s from %s ended before it was complete", label, getTarget())));
                }
                tail.append(buffer, 0, count);
                if (tail.length() > TAIL_LENGTH) {
                    // For example, with 4000 characters kept and 200 read, 4200 - 4096 = 104
                    // characters are cut from the front.
                    tail.delete(0, tail.length() - TAIL_LENGTH);
                }
                progress.worked(1);
            }
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // This runs on cancel and on failure too, so the monitor is always finished.
            progress.done();
        }
    }
}
