package com.ralletix.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A character terminal on a device, over a socket: text is written to the device and read back
 * until a matcher accepts what has arrived. Each wait takes all the text read since the last one;
 * the text of the latest wait is kept as the response the connection currently stands at.
 */
public class TerminalConnection {

    /** How often a blocked read wakes up to look at cancellation and time limits. */
    private static final int POLL_MILLIS = 200;

    private static final Logger logger = LoggerFactory.getLogger(TerminalConnection.class);

    private final Session session;

    private final String host;

    private final int port;

    private Socket socket;

    private Reader reader;

    private Writer writer;

    /** The longest a wait may go without new text; zero or less waits without limit. */
    private int timeout;

    /**
     * Rules are checked in the order they were added, and the first limited rule past its limit
     * ends the wait.
     */
    private final List<TimeoutRule> rules = new ArrayList<>();

    /** Text read from the device that no wait has taken yet. */
    private final StringBuilder pending = new StringBuilder();

    private RawResponse latestResponse;

    /**
     * Creates a connection to the host and port of the session's device; it is opened by
     * {@link #attach(Socket, Reader, Writer)}.
     */
    protected TerminalConnection(Session session) {
        // Host and port are read from the device once, when the connection is created.
        this.session = session;
        DeviceDescription device = session.getDevice();
        this.host = device.getHost();
        this.port = device.getPort();
    }

    /**
     * Takes the socket the connection talks over, with the reader and writer of its text.
     */
    protected void attach(Socket socket, Reader reader, Writer writer) {
        this.socket = socket;
        this.reader = reader;
        this.writer = writer;
    }

    public Session getSession() {
        return session;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * The longest a wait may go without new text from the device, in milliseconds; zero or less
     * means no limit.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addRule(TimeoutRule rule) {
        rules.add(rule);
    }

    public void removeRule(TimeoutRule rule) {
        rules.remove(rule);
    }

    /**
     * The writer of text to the device; text is sent when the writer is flushed.
     */
    public Writer getWriter() {
        return writer;
    }

    /**
     * The response the connection stands at: what the device sent up to the end of the latest
     * wait, such as its banner and first prompt once the login is done; null before any wait.
     */
    public RawResponse getInitialResponse() {
        return latestResponse;
    }

    /**
     * Reads until the matcher accepts the text read since the previous wait.
     *
     * @param label
     *            names what is waited for, in messages and in the response kept
     * @param matcher
     *            decides when the text is complete
     * @param sizeHint
     *            a {@link SizeHint} for the progress of the read, or null
     * @return the text read
     */
    public CharSequence waitFor(String label, TextMatcher matcher, Object sizeHint, SubMonitor monitor) {
        return readUntil(label, matcher::matches, null, sizeHint, monitor);
    }

    /**
     * Reads until the test accepts the pending text, passing that text through the filter after
     * each read, then takes it all as the latest response.
     *
     * @throws ConnectionException
     *             when the device closes the connection, a time limit passes or reading fails;
     *             the connection is closed unless a time limit passed
     * @throws OperationCanceledException
     *             when the monitor is cancelled
     */
    synchronized CharSequence readUntil(String label, Predicate<CharSequence> complete, Consumer<StringBuilder> filter, Object sizeHint,
            IProgressMonitor monitor) {
        // Progress expects at least one line; for example, a hint of 10 lines gives 11 units, one
        // kept for the end.
        int expectedLines = sizeHint instanceof SizeHint ? Math.max(((SizeHint) sizeHint).getLineCount(), 1) : 1;
        SubMonitor progress = SubMonitor.convert(monitor, expectedLines + 1);
        long started = System.currentTimeMillis();
        long lastText = started;
        char[] buffer = new char[4096];
        try {
            // Text left from an earlier read goes through the filter first, and it may complete
            // the reply without any read.
            if (filter != null) {
                filter.accept(pending);
            }
            // A reply holds at least one character, such as the echo of the command it answers.
            while (pending.length() == 0 || !complete.test(pending)) {
                if (progress.isCanceled()) {
                    throw new OperationCanceledException(String.format("Wait for reply to %s cancelled", label));
                }
                long now = System.currentTimeMillis();
                // Limits are checked before each read, so a limit that has passed is seen within
                // about one poll interval.
                checkTimeLimits(label, started, lastText, now);
                int count;
                try {
                    // The timeout is set on every read because readArrived leaves the socket at 1
                    // ms.
                    socket.setSoTimeout(POLL_MILLIS);
                    count = reader.read(buffer);
                } catch (SocketTimeoutException e) {
                    // A poll timeout is not an error; the loop goes round to check cancellation
                    // and limits again.
                    continue;
                }
                if (count < 0) {
                    // EOFException is an IOException, so the catch below closes the connection.
                    throw new java.io.EOFException(String.format("Connection closed by the device while waiting for reply to %s: %s",
                            label, pending));
                }
                // The idle limit counts from the last text received.
                lastText = System.currentTimeMillis();
                int lines = countLineFeeds(buffer, count);
                pending.append(buffer, 0, count);
                if (filter != null) {
                    filter.accept(pending);
                }
                if (lines > 0) {
                    // For example, with 10 lines expected and 3 arriving, 11 units remain, 3 are
                    // worked and 7 are expected. With 7 expected and 12 arriving, 13 remain, 12
                    // are worked and 1 is expected.
                    progress.setWorkRemaining(Math.max(expectedLines, lines) + 1);
                    progress.worked(lines);
                    expectedLines = Math.max(expectedLines - lines, 1);
                }
            }
        } catch (IOException e) {
            // A device that closed the connection, or a connection that broke, is not read again:
            // the session counts as closed and connects anew. A reply that is late leaves it open.
            if (!(e instanceof SocketTimeoutException)) {
                close();
            }
            throw new ConnectionException(ConnectionError.TELNET_CONNECT_EXCEPTION, e, host, port, e);
        } catch (TimeLimitReached e) {
            // the wait ends here with the text read so far
            logger.debug("Wait for {} ended by {} with: {}", label, e.rule, pending);
        }
        // A wait that returns takes all pending text, also when a limit cut it short; a wait that
        // throws leaves the text pending.
        String text = pending.toString();
        pending.setLength(0);
        latestResponse = new RawResponse(label, text);
        progress.done();
        return text;
    }

    /**
     * Reads what has arrived, or waits for text within the timeout: the text not yet taken by a
     * wait comes first.
     *
     * @return the number of characters read, or -1 when the device closed the connection
     * @throws IOException
     *             when no text arrives within the timeout, or reading fails
     */
    synchronized int read(char[] buffer, int offset, int length) throws IOException {
        // Text not yet taken comes first, up to the length asked for, so text left by readArrived
        // or restorePending is not skipped.
        if (pending.length() > 0) {
            int count = Math.min(length, pending.length());
            pending.getChars(0, count, buffer, offset);
            pending.delete(0, count);
            return count;
        }
        long started = System.currentTimeMillis();
        while (true) {
            try {
                socket.setSoTimeout(POLL_MILLIS);
                return reader.read(buffer, offset, length);
            } catch (SocketTimeoutException e) {
                // This timeout counts from the start of the call, and zero or less waits without
                // end.
                if (timeout > 0 && System.currentTimeMillis() - started >= timeout) {
                    throw new SocketTimeoutException(String.format("Nothing read from %s:%d within %d ms", host, port, timeout));
                }
            }
        }
    }

    /**
     * Reads the text the device sent while no reply was awaited, such as a broadcast, without
     * waiting for more, and passes it through the filter; what the filter leaves starts the next
     * wait. A device that closed the connection, or a connection that broke, leaves it closed.
     */
    synchronized void readArrived(Consumer<StringBuilder> filter) {
        char[] buffer = new char[4096];
        try {
            // One millisecond lets the loop end as soon as nothing more has arrived.
            socket.setSoTimeout(1);
            int count;
            while ((count = reader.read(buffer)) > 0) {
                pending.append(buffer, 0, count);
            }
            // -1 means the device closed the connection.
            if (count < 0) {
                close();
            }
        } catch (SocketTimeoutException e) {
            // all that has arrived is read
        } catch (IOException e) {
            // the session counts as closed and connects anew
            close();
        }
        // The filter runs even when nothing arrived or the connection closed.
        filter.accept(pending);
    }

    /**
     * Takes the text that arrived after the latest wait ended, without reading more.
     */
    String takePending() {
        String text = pending.toString();
        pending.setLength(0);
        return text;
    }

    /**
     * Puts text back in front of what is to be read, as the start of the next wait.
     */
    void restorePending(String text) {
        // The text goes before what is already pending, so it is read first.
        pending.insert(0, text);
    }

    private void checkTimeLimits(String label, long started, long lastText, long now) throws IOException {
        // The idle limit is checked before the rules, so it decides when both have passed.
        if (timeout > 0 && now - lastText >= timeout) {
            throw new SocketTimeoutException(String.format("No reply to %s within %d ms; received: %s", label, timeout, pending));
        }
        for (TimeoutRule rule : rules) {
            // Rule limits count from the start of the wait, not from the last text.
            if (rule.isLimited() && now - started >= rule.getTimeoutMillis()) {
                if (rule.isFailOnTimeout()) {
                    throw new SocketTimeoutException(String.format("Reply to %s not complete within %d ms; received: %s", label,
                            rule.getTimeoutMillis(), pending));
                }
                // A rule that does not fail ends the wait normally with the text read so far.
                throw new TimeLimitReached(rule);
            }
        }
    }

    private static int countLineFeeds(char[] buffer, int count) {
        int lines = 0;
        for (int i = 0; i < count; i++) {
            // Only line feeds count, so a lone carriage return adds no line.
            if (buffer[i] == '\n') {
                lines++;
            }
        }
        return lines;
    }

    /**
     * Whether the connection is open.
     */
    public boolean isOpen() {
        // A connection never attached, or one already closed, counts as not open.
        return socket != null && !socket.isClosed();
    }

    /**
     * Closes the socket; what was not read is dropped.
     */
    public void close() {
        // Only the socket is closed here; the reader and writer are left as they are.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                logger.debug("Closing connection to {}:{} failed", host, port, e);
            }
        }
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }

    /**
     * Ends a wait when a time limit that does not fail passes.
     */
    private static final class TimeLimitReached extends RuntimeException {

        private static final long serialVersionUID = 1L;

        private final transient TimeoutRule rule;

        TimeLimitReached(TimeoutRule rule) {
            // There is no message, cause, suppression or stack trace, because the exception only
            // carries the rule out of the loop.
            super(null, null, false, false);
            this.rule = rule;
        }
    }
}
