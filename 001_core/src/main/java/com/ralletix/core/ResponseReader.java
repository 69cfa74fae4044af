package com.ralletix.core;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the replies of a command line session from its connection: it reads until the reply's
 * matcher says it is complete, passes everything read through its parsers (which take out the
 * messages a device sends unprompted), and keeps the line the latest reply ended at. Once the
 * session knows its prompt, a reply that ends at that prompt is taken without the prompt line,
 * and the prompt is kept apart.
 */
public class ResponseReader extends RpcSession {

    /**
     * Copy on write, so parsers can be added while a read is passing text through them.
     */
    private final List<ResponseParser<ParsedResponse>> parsers = new CopyOnWriteArrayList<>();

    private TerminalConnection connection;

    private CliSession<?> session;

    private RawResponse latestResponse;

    private String prompt;

    /**
     * Adds a parser of messages the device sends unprompted.
     */
    public void addParser(ResponseParser<ParsedResponse> parser) {
        parsers.add(parser);
    }

    /**
     * Starts reading from a connection for a session. The line the connection stands at (the
     * device's first prompt, once logged in) is the start of the first reply.
     */
    void attach(TerminalConnection connection, CliSession<?> session) {
        this.connection = connection;
        this.session = session;
        RawResponse initial = connection.getInitialResponse();
        String pending = connection.takePending();
        // Only what the terminal shows of the last line is kept: after a login that read
        // "Welcome\nrouter> ", the first reply starts with "router> ".
        String start = initial != null ? currentLine(initial.getResponse()) : "";
        // The start line goes in front of the text that was pending, so it stays the beginning of
        // the first reply.
        connection.restorePending(start + pending);
    }

    /**
     * Reads until the matcher accepts the reply; the line it ended at then becomes the latest
     * response.
     *
     * @param label
     *            the command the reply answers, or a name of what is waited for
     * @param sizeHint
     *            a {@link SizeHint} for the progress of the read, or null
     * @return the reply, without the session's prompt it ended at
     */
    public String waitFor(String label, ResponseMatcher matcher, Object sizeHint, IProgressMonitor monitor) {
        if (connection == null) {
            throw new IllegalStateException(String.format("Wait for %s before the session is connected", label));
        }
        // this::parse is handed to the read so that the parsers see the text as it arrives.
        String text = connection.readUntil(label, matcher::matches, this::parse, sizeHint, monitor).toString();
        // Reset on every wait, so getPrompt never reports the prompt of an earlier reply.
        prompt = null;
        Pattern promptPattern = session != null ? session.getPromptPattern() : null;
        if (promptPattern != null) {
            // Without a line feed this is 0: a reply that is only the prompt is returned empty.
            int lineStart = text.lastIndexOf('\n') + 1;
            // The prompt is matched against what the terminal shows, but the cut is made at the
            // start of the whole line, so any redrawn text before the prompt goes too.
            String line = currentLine(text);
            if (promptPattern.matcher(line).matches()) {
                prompt = line;
                int end = lineStart;
                // the line break before the prompt belongs to neither the output nor the prompt
                if (end > 0 && text.charAt(end - 1) == '\n') {
                    end--;
                    // Every return before the line feed is dropped: "out\r\n\router# " and
                    // "out\r\r\nrouter# " both give "out".
                    while (end > 0 && text.charAt(end - 1) == '\r') {
                        end--;
                    }
                }
                text = text.substring(0, end);
            }
        }
        // With a prompt, this is the line before the prompt (the edit path in configuration mode).
        // With empty text it is "".
        latestResponse = new RawResponse(label, currentLine(text));
        return text;
    }

    /**
     * Where the session stands after the latest reply: the reply's last line, before the
     * session's prompt when it ended there (the edit path line in configuration mode), or the
     * line it ended at otherwise, such as a shell prompt or the end of an XML reply; null before
     * any reply.
     */
    public RawResponse getLatestResponse() {
        return latestResponse;
    }

    /**
     * The session prompt the latest reply ended at, or null when it ended elsewhere.
     */
    public String getPrompt() {
        return prompt;
    }

    /**
     * Reads what the device sends, as it arrives, without waiting for a reply to be complete: the
     * text not yet taken by a wait comes first. A read waits no longer than the session's read
     * timeout.
     */
    @Override
    public Reader getReader() {
        if (connection == null) {
            throw new IllegalStateException("Read before the session is connected");
        }
        return new Reader() {
            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                if (session != null) {
                    // Set before every read, so a change of the session's read timeout applies
                    // from the next read on.
                    connection.setTimeout(session.getReadTimeout());
                }
                return connection.read(buffer, offset, length);
            }

            @Override
            public void close() {
                // the connection stays open for the session's next command
            }
        };
    }

    /**
     * Reads what the device sent unasked since the latest reply, through the parsers; what they
     * leave is the start of the next reply.
     */
    void readUnprompted() {
        if (connection != null) {
            // The parsers run here on their own, outside any wait, so that unprompted messages do
            // not end up in the next reply.
            connection.readArrived(this::parse);
        }
    }

    /**
     * The device the session reads from.
     */
    @Override
    public DeviceDescription getTarget() {
        return session != null ? session.getDevice() : null;
    }

    private void parse(StringBuilder text) {
        for (ResponseParser<ParsedResponse> parser : parsers) {
            parser.parse(text);
        }
    }

    /**
     * The line a text ends with, as a terminal shows it: after a carriage return the line is
     * redrawn, so only the text after the last return within the line shows.
     */
    static String currentLine(String text) {
        int start = text.lastIndexOf('\n') + 1;
        // Starting at length minus 2 leaves out a return that ends the text: "abc\r" stays "abc\r"
        // and "ab\rcd" gives "cd". For text of length 0 or 1 this finds nothing.
        int redraw = text.lastIndexOf('\r', text.length() - 2);
        // A return before the last line feed belongs to an earlier line and does not count.
        if (redraw >= start) {
            start = redraw + 1;
        }
        return text.substring(start);
    }
}
