package com.ralletix.junos.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The telnet side of a connection: offers to echo and to suppress go-ahead (so that a terminal
 * sends each key as typed), refuses every other option, drops the negotiation from what is read,
 * turns CR LF, CR NUL and a lone LF into one line feed, and reads typed lines with their echo.
 */
final class Telnet {

    /** How a typed line ended. */
    enum End {
        ENTER, QUESTION, CTRL_D, EOF
    }

    /** A typed line and how it ended. */
    record Input(String text, End end) {
    }

    private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
    private static final int ECHO = 1, SUPPRESS_GO_AHEAD = 3;

    private final InputStream in;
    private final OutputStream out;
    private boolean afterCarriageReturn;
    /** The CR LF that ends an echoed line, sent with whatever is written next. */
    private volatile boolean lineEndPending;

    Telnet(Socket socket) throws IOException {
        socket.setTcpNoDelay(true);
        this.in = socket.getInputStream();
        this.out = socket.getOutputStream();
        out.write(new byte[] { (byte) IAC, (byte) WILL, ECHO, (byte) IAC, (byte) WILL, SUPPRESS_GO_AHEAD });
        out.flush();
    }

    /** The next character typed, with the telnet commands answered and removed; -1 at the end. */
    int read() throws IOException {
        while (true) {
            int c = in.read();
            if (c == IAC) {
                c = in.read();
                if (c == IAC) {
                    return c;
                }
                negotiate(c);
                continue;
            }
            if (afterCarriageReturn && (c == '\n' || c == 0)) {
                afterCarriageReturn = false;
                continue;
            }
            afterCarriageReturn = c == '\r';
            return c == '\r' ? '\n' : c;
        }
    }

    /**
     * A DONT or WONT gets no answer and echo goes on, whereas under the telnet standard a DONT
     * ECHO stops echo and is answered with WONT.
     */
    private void negotiate(int command) throws IOException {
        if (command == SB) {
            int previous = 0;
            for (int c = in.read(); c >= 0 && !(previous == IAC && c == SE); c = in.read()) {
                previous = c;
            }
        } else if (command >= WILL && command <= DONT) {
            int option = in.read();
            boolean offered = option == ECHO || option == SUPPRESS_GO_AHEAD;
            if (command == WILL) {
                reply(DONT, option);
            } else if (command == DO && !offered) {
                reply(WONT, option);
            }
        }
    }

    private synchronized void reply(int answer, int option) throws IOException {
        out.write(new byte[] { (byte) IAC, (byte) answer, (byte) option });
        out.flush();
    }

    /** Writes the text as it is; callers end lines with CR LF themselves. */
    synchronized void write(String text) {
        try {
            if (lineEndPending) {
                text = "\r\n" + text;
                lineEndPending = false;
            }
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // A broadcast to a session that has gone away is lost with it.
        }
    }

    /** The text with CR LF at the end of each line, the last one included. */
    static String lines(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.replace("\r\n", "\n").replace("\n", "\r\n") + (text.endsWith("\n") ? "" : "\r\n");
    }

    /**
     * Reads a line, echoing what is typed when asked. Backspace removes a character, Ctrl-X or
     * Ctrl-U clears the line and redraws the prompt, "?" ends it when completion is asked for,
     * and Ctrl-D ends it. The line starts with the text already typed, as after a completion.
     */
    Input readLine(String prompt, String typed, boolean echo, boolean completion) throws IOException {
        StringBuilder line = new StringBuilder(typed);
        if (lineEndPending) {
            write("");
        }
        while (true) {
            int c = read();
            if (c < 0) {
                return new Input(line.toString(), End.EOF);
            } else if (c == '\n') {
                lineEndPending = echo;
                return new Input(line.toString(), End.ENTER);
            } else if (c == 4) {
                return new Input(line.toString(), End.CTRL_D);
            } else if (c == '?' && completion && line.chars().filter(ch -> ch == '"').count() % 2 == 0) {
                write("?\r\n");
                return new Input(line.toString(), End.QUESTION);
            } else if (c == 0x18 || c == 0x15) {
                write("\r" + prompt + " ".repeat(line.length()) + "\r" + prompt);
                line.setLength(0);
            } else if (c == 8 || c == 127) {
                if (line.length() > 0) {
                    line.setLength(line.length() - 1);
                    write(echo ? "\b \b" : "");
                }
            } else if (c >= 32) {
                line.append((char) c);
                write(echo ? String.valueOf((char) c) : "");
            }
        }
    }
}
