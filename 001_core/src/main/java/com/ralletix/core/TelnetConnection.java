package com.ralletix.core;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.SubMonitor;

/**
 * A terminal connection over telnet (RFC 854) to the host and port of a device. The option
 * negotiation is answered as a plain network virtual terminal: the device may echo and suppress
 * go-ahead, every other option is refused, and the protocol's commands never reach the text.
 */
public class TelnetConnection extends TerminalConnection {

    /** The port telnet listens on when the device names none. */
    public static final int DEFAULT_PORT = 23;

    /**
     * These are the command and option codes of the protocol, compared with bytes read as values 0
     * to 255.
     */
    static final int IAC = 255;
    static final int DONT = 254;
    static final int DO = 253;
    static final int WONT = 252;
    static final int WILL = 251;
    static final int SB = 250;
    static final int SE = 240;
    static final int OPTION_ECHO = 1;
    static final int OPTION_SUPPRESS_GO_AHEAD = 3;

    /**
     * Opens the socket within the device's connection timeout (its connectionTimeoutMillis
     * property, or the session default).
     *
     * @throws ConnectionException
     *             when the connection cannot be opened
     */
    public TelnetConnection(Session session, SubMonitor monitor) {
        super(session);
        SubMonitor progress = SubMonitor.convert(monitor, String.format("Connect to %s", getHost()), 1);
        int connectTimeout = session.getDevice().getProperties().getInt("connectionTimeoutMillis");
        // A missing, zero or negative setting falls back to the session default.
        if (connectTimeout <= 0) {
            connectTimeout = SessionDefaults.TIMEOUT_MILLIS;
        }
        // A port of zero or less means the device names none.
        int port = getPort() > 0 ? getPort() : DEFAULT_PORT;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(getHost(), port), connectTimeout);
            // Nagle's algorithm is off, so short command lines go out at once instead of being
            // held back to fill a packet.
            socket.setTcpNoDelay(true);
            OutputStream out = socket.getOutputStream();
            // Reader and writer share the socket's output stream, since the reader writes its
            // negotiation replies there. ISO-8859-1 maps each character to one byte, matching the
            // reader, which turns each byte into the character of the same value.
            attach(socket, new TelnetReader(new BufferedInputStream(socket.getInputStream()), out),
                    new OutputStreamWriter(out, StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            // The socket is closed here because no connection takes it over after a failure.
            try {
                socket.close();
            } catch (IOException ignored) {
                // the connection failed already; its cause is what is reported
            }
            throw new ConnectionException(ConnectionError.TELNET_CONNECT_EXCEPTION, e, getHost(), port, e);
        }
        // The connect timeout also becomes the longest a wait may go without new text.
        setTimeout(connectTimeout);
        progress.done();
    }

    /**
     * Reads the text of a telnet stream, answering the option negotiation it carries. The state of
     * a command cut by a read timeout is kept, so a read may resume where the timeout left it.
     */
    static final class TelnetReader extends Reader {

        private final InputStream in;

        private final OutputStream out;

        /** The command byte being read after IAC, or 0 when none. */
        private int command;

        private boolean afterIac;

        private boolean inSubnegotiation;

        private boolean afterCarriageReturn;

        TelnetReader(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        @Override
        public int read(char[] buffer, int offset, int length) throws IOException {
            int count = 0;
            while (count < length) {
                // After the first character, only bytes already received are read, so the call
                // returns what has arrived instead of blocking to fill the buffer.
                if (count > 0 && in.available() == 0) {
                    break;
                }
                int b = in.read();
                if (b < 0) {
                    // End of stream ends a read that holds text with that text; the next read then
                    // gives -1.
                    return count > 0 ? count : -1;
                }
                int c = decode(b);
                if (c >= 0) {
                    buffer[offset + count++] = (char) c;
                }
            }
            return count;
        }

        /**
         * Passes one byte through the protocol.
         *
         * @return the character of text the byte gives, or -1 when it belongs to the protocol
         */
        private int decode(int b) throws IOException {
            // The byte after DO, DONT, WILL or WONT is the option; it is answered and dropped.
            if (command != 0) {
                answer(command, b);
                command = 0;
                return -1;
            }
            if (afterIac) {
                afterIac = false;
                switch (b) {
                case IAC:
                    // IAC IAC stands for a data byte 255, except inside a subnegotiation, where
                    // all data is dropped.
                    return inSubnegotiation ? -1 : IAC;
                case DO:
                case DONT:
                case WILL:
                case WONT:
                    command = b;
                    return -1;
                case SB:
                    inSubnegotiation = true;
                    return -1;
                case SE:
                    inSubnegotiation = false;
                    return -1;
                // Other commands, such as go-ahead, carry no option and are dropped.
                default:
                    return -1;
                }
            }
            if (b == IAC) {
                afterIac = true;
                return -1;
            }
            if (inSubnegotiation) {
                return -1;
            }
            // a carriage return may be followed by NUL, which only says it is a bare return
            if (afterCarriageReturn && b == 0) {
                afterCarriageReturn = false;
                return -1;
            }
            // Any byte other than NUL clears the flag, so CR LF passes through whole.
            afterCarriageReturn = b == '\r';
            return b;
        }

        /**
         * Answers a request: the device may echo and suppress go-ahead; everything else is refused.
         * Refusals are not answered, so that negotiation cannot loop.
         */
        private void answer(int request, int option) throws IOException {
            int reply;
            if (request == WILL) {
                reply = option == OPTION_ECHO || option == OPTION_SUPPRESS_GO_AHEAD ? DO : DONT;
            } else if (request == DO) {
                // Every option the device asks this side to take on is refused.
                reply = WONT;
            } else {
                return;
            }
            synchronized (out) {
                // The reply is flushed at once so it does not wait behind text still to be
                // written.
                out.write(new byte[] { (byte) IAC, (byte) reply, (byte) option });
                out.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Only the input is closed here; the socket is closed by the connection.
            in.close();
        }
    }
}
