/*
 * Drives a real CliSession subclass through the telnet connector against a fake device, a daemon
 * thread that plays a scripted conversation on a loopback server socket. Each test starts the
 * script with play, then calls open, which returns once the login has reached the first prompt,
 * then sends commands on the test thread. awaitScript collects the script's outcome, so a failed
 * expectation on the device side also fails the test. The device records every byte the client
 * sends, so the client's telnet answers can be checked afterwards.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A command line session against a device played by a script on a loopback socket: the telnet
 * login, a reply that arrives in pieces, prompt detection, and a read that times out.
 */
class CliSessionTest {

    /**
     * The values are cast to byte, so IAC is -1 while InputStream.read returns 255 for it;
     * expectLine casts before comparing for that reason.
     */
    private static final byte IAC = (byte) 255;
    private static final byte DO = (byte) 253;
    private static final byte WONT = (byte) 252;
    private static final byte WILL = (byte) 251;
    private static final byte ECHO = 1;
    private static final byte TERMINAL_TYPE = 24;

    private ScriptedDevice device;

    /**
     * Stays null when a test fails before open returns, which stop checks for.
     */
    private TestSession session;

    @BeforeEach
    void startDevice() throws IOException {
        device = new ScriptedDevice();
    }

    @AfterEach
    void stop() throws Exception {
        // The session is closed before the device's sockets.
        if (session != null) {
            session.close();
        }
        device.close();
    }

    /** Connects and logs in as the device's script expects. */
    private TestSession open(int readTimeout) {
        // These values must match the lines loginScript expects, or the script's assertEquals
        // fails and awaitScript reports it.
        DeviceProperties properties = new DeviceProperties();
        properties.setProperty("userName", "lab");
        properties.setProperty("password", "secret");
        properties.setProperty("connectionTimeoutMillis", "2000");
        DeviceDescription description = new DeviceDescription("r1", "127.0.0.1", device.getPort(), properties, null);
        // The fourth argument is the read timeout; the timeout test passes 500 ms, the others 2000
        // ms.
        SessionConfig config = new SessionConfig(description, new ScriptLogin(), null, readTimeout);
        TestSession opened = new TestSession(config, new ResponseReader());
        opened.open(new NullProgressMonitor());
        return opened;
    }

    /** The device's side of the login, with a telnet negotiation before the first prompt. */
    private void loginScript() throws Exception {
        device.accept();
        // The offer comes before the banner, so the client's answer is the first thing it sends,
        // and expectLine("lab") reads and records it ahead of the user name.
        device.send(new byte[] { IAC, WILL, ECHO, IAC, DO, TERMINAL_TYPE });
        device.send("\r\nr1 (ttyp0)\r\n\r\nlogin: ");
        device.expectLine("lab");
        device.send("lab\r\nPassword:");
        device.expectLine("secret");
        // The text ends with the prompt "lab@r1> ", which ends the connector's last wait and is
        // what TestSession.login matches; none of the banner lines may end in "> ".
        device.send("\r\nLast login: Sat Dec 12 from 10.0.0.1\r\n--- JUNOS 12.3R1.7 built 2013-01-26\r\nlab@r1> ");
    }

    @Test
    void loginAnswersTelnetAndLearnsThePrompt() throws Exception {
        // The script must be playing before open, since open blocks until the device sends the
        // login prompt.
        device.play(this::loginScript);
        session = open(2000);
        device.awaitScript();

        // The device offered to echo and asked for the terminal type; the client accepts the echo
        // with DO and refuses the terminal type with WONT.
        assertArrayEquals(new byte[] { IAC, DO, ECHO, IAC, WONT, TERMINAL_TYPE }, device.firstBytes(6));
        assertEquals("lab", session.getUserName());
        assertEquals("r1", session.getHostName());
        // the session stands at the first prompt, which the login read as its reply
        assertEquals("lab@r1> ", session.getResponseReader().getLatestResponse().getResponse());
    }

    @Test
    void replyInPiecesIsReadUntilThePromptAndHandedBackWithoutIt() throws Exception {
        device.play(() -> {
            loginScript();
            device.expectLine("show system uptime");
            device.send("show system uptime\r\n");
            // The pauses split the reply across reads: "20" and "26-..." split a word, and "lab@"
            // and "r1> " split the prompt, so the reply can only end once the last piece arrives.
            device.pause(100);
            device.send("Current time: 2026-12-12 22:00:00 UTC\r\nSystem booted: 20");
            device.pause(100);
            device.send("26-12-01 08:00:00 UTC\r\n\r\nlab@");
            device.pause(100);
            device.send("r1> ");
        });
        session = open(2000);

        CharSequence reply = session.send("show system uptime", true, session.getPromptMatcher(), LineCountHint.DEFAULT,
                new NullProgressMonitor());
        device.awaitScript();

        // The reply keeps the echoed command and drops the prompt with the line break before it:
        // "UTC\r\n\r\nlab@r1> " becomes "UTC\r\n".
        assertEquals("show system uptime\r\nCurrent time: 2026-12-12 22:00:00 UTC\r\n"
                + "System booted: 2026-12-01 08:00:00 UTC\r\n", reply.toString());
        assertEquals("show system uptime", session.getResponseReader().getLatestResponse().getCommand());
        assertEquals("lab@r1> ", session.getResponseReader().getPrompt());
    }

    @Test
    void onlyThePromptOnTheLastLineEndsAReplyAndUnpromptedMessagesAreTakenOut() throws Exception {
        // Collects each message the comment parser passes to TestSession.responseParsed.
        List<ParsedResponse> messages = new ArrayList<>();
        device.play(() -> {
            loginScript();
            device.expectLine("configure");
            // a line of output that looks like a prompt does not end the reply
            device.send("configure\r\nlab@r1> \r\nEntering configuration mode\r\n");
            device.pause(150);
            device.send("# commit confirmed will be rolled back in 5 minutes\r\n[edit]\r\nlab@r1# ");
        });
        session = open(2000);
        // Group 1 of a line starting with "# " at any line start is the message text; the session
        // is registered as listener so its responseParsed sees each match.
        ResponseParser<ParsedResponse> comments = new ResponseParser<ParsedResponse>(
                Pattern.compile("^# (.*)\\r?\\n", Pattern.MULTILINE), 1, session);
        comments.addListener(session);
        session.getResponseReader().addParser(comments);
        // Set after open, so only messages from the configure reply reach the list.
        session.onMessage = messages::add;

        CharSequence reply = session.send("configure", true, session.getPromptMatcher(), null, new NullProgressMonitor());
        device.awaitScript();

        // The "# ..." line is taken out of the reply, the fake prompt line stays, and "[edit]"
        // loses its line break before the prompt.
        assertEquals("configure\r\nlab@r1> \r\nEntering configuration mode\r\n[edit]", reply.toString());
        // The pattern built at login accepts either ">" or "#", so the configuration-mode prompt
        // is recognised.
        assertEquals("lab@r1# ", session.getResponseReader().getPrompt());
        assertEquals(1, messages.size());
        assertEquals(List.of("commit confirmed will be rolled back in 5 minutes"), messages.get(0).getGroups());
    }

    @Test
    void aReplyThatNeverCompletesTimesOut() throws Exception {
        device.play(() -> {
            loginScript();
            device.expectLine("show log messages");
            device.send("show log messages\r\nDec 12 22:00:00 r1 sshd: accepted\r\n");
            // The device stays silent for 3000 ms without a prompt, well past the 500 ms read
            // timeout; this test does not await the script.
            device.pause(3000);
        });
        session = open(500);

        long started = System.currentTimeMillis();
        ConnectionException failure = assertThrows(ConnectionException.class,
                () -> session.send("show log messages", true, session.getPromptMatcher(), null, new NullProgressMonitor()));
        long took = System.currentTimeMillis() - started;

        // The lower bound shows the full timeout was waited, the upper bound that the session did
        // not wait out the device's pause.
        assertTrue(took >= 500 && took < 2500, "timed out after " + took + " ms");
        assertTrue(failure.getMessage().contains("show log messages"), failure.getMessage());
        assertNull(session.getResponseReader().getPrompt());
    }

    /**
     * Logs in as a platform's connector does: login name, password, then the first prompt.
     */
    private static final class ScriptLogin implements Connector {

        @Override
        public ConnectionType getConnectionType() {
            return ConnectionType.TELNET;
        }

        @Override
        public TerminalConnection connect(Session session, IProgressMonitor monitor) {
            // Four ticks: one to open the telnet connection and one for each of the three waits.
            SubMonitor progress = SubMonitor.convert(monitor, 4);
            DeviceProperties properties = session.getDevice().getProperties();
            TerminalConnection connection = new TelnetConnection(session, progress.newChild(1));
            try {
                // Each condition matches the ending the script sends at that step; the first
                // argument names the step.
                connection.waitFor("<initial-connection>", text -> text.toString().endsWith("login: "), null,
                        progress.newChild(1));
                // The line is ended with "\n" alone; expectLine stops at the line feed and ignores
                // any carriage return.
                connection.getWriter().write(properties.getProperty("userName") + "\n");
                connection.getWriter().flush();
                connection.waitFor("<username>", text -> text.toString().endsWith("Password:"), null, progress.newChild(1));
                connection.getWriter().write(properties.getProperty("password") + "\n");
                connection.getWriter().flush();
                connection.waitFor("<password>", text -> text.toString().endsWith("> "), null, progress.newChild(1));
            } catch (IOException e) {
                // An I/O failure while writing the login becomes a ConnectionException naming host
                // and port.
                throw new ConnectionException(ConnectionError.TELNET_CONNECT_EXCEPTION, e, connection.getHost(),
                        connection.getPort(), e);
            }
            return connection;
        }
    }

    /** A reply as the test session gives it. */
    private static final class TestResponse implements SessionResponse {

        private final String output;

        TestResponse(String output) {
            this.output = output;
        }

        @Override
        public String getOutput() {
            return output;
        }
    }

    /**
     * A session whose login learns the prompt "user@host> " and whose set-up sends nothing.
     */
    private static final class TestSession extends CliSession<TestResponse> {

        /**
         * Splits "lab@r1> " into "lab" and "r1".
         */
        private static final Pattern USER_HOST = Pattern.compile("(.*)@(.*)> ");

        java.util.function.Consumer<ParsedResponse> onMessage = message -> {
        };

        TestSession(SessionConfig config, ResponseReader reader) {
            super(config, reader);
            // Before login the user and host are unknown, so any text ending in ">", "%" or "#"
            // and a blank counts as a prompt.
            setPromptMatcher(new PatternMatcher(Pattern.compile("(.*)[>%#] ")));
        }

        @Override
        protected void login(IProgressMonitor monitor) {
            getResponseReader().waitFor("<initial-login>", getPromptMatcher(), null, monitor);
            java.util.regex.Matcher matcher = USER_HOST.matcher(getResponseReader().getLatestResponse().getResponse());
            // matches needs the whole latest response to be the prompt, which the login test
            // checks as the latest response.
            if (!matcher.matches()) {
                throw new IllegalStateException("Not a prompt: " + getResponseReader().getLatestResponse());
            }
            setUserName(matcher.group(1));
            setHostName(matcher.group(2));
            // The narrowed pattern accepts "lab@r1> " and "lab@r1# " but not a prompt of another
            // user or host; quoting keeps any regex characters of the names literal.
            setPromptPattern(Pattern.compile(Pattern.quote(matcher.group(1) + "@" + matcher.group(2)) + "[>#] "));
            setPromptMatcher(new PatternMatcher(getPromptPattern()));
        }

        @Override
        protected void initializeSession(IProgressMonitor monitor) {
        }

        @Override
        void responseParsed(ResponseParser<ParsedResponse> parser, ParsedResponse response) {
            // The test's consumer sees the message before the session's own handling.
            onMessage.accept(response);
            super.responseParsed(parser, response);
        }

        @Override
        protected SessionResponse getCurrentResponse() {
            RawResponse latest = getResponseReader().getLatestResponse();
            // Before any response has been read, the output is null rather than a failure.
            return new TestResponse(latest != null ? latest.getResponse() : null);
        }

        @Override
        public SessionResponse runInShell(String command, SizeHint outputSizeHint, IProgressMonitor monitor) {
            return new TestResponse(send(command, true, getPromptMatcher(), outputSizeHint, monitor).toString());
        }

        @Override
        public TestResponse runCommand(String command, IProgressMonitor monitor, boolean outputSizeExpected) {
            return new TestResponse(send(command, true, getPromptMatcher(), null, monitor).toString());
        }

        @Override
        public String showFile(String fileName, IProgressMonitor monitor) {
            return runCommand("file show " + fileName, monitor, true).getOutput();
        }

        @Override
        public void writeFile(String fileName, String content, IProgressMonitor monitor) {
            runInShell("cat > " + fileName, null, monitor);
        }
    }

    /**
     * A device on a loopback port that plays a script: it sends text, expects lines, and pauses.
     */
    private static final class ScriptedDevice {

        interface Script {
            void run() throws Exception;
        }

        private final ServerSocket server;

        private Socket socket;

        private InputStream in;

        private OutputStream out;

        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        /**
         * Gets "done" or the script's Throwable; a poll that times out yields null, which fails
         * the assertEquals in awaitScript.
         */
        private final BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();

        ScriptedDevice() throws IOException {
            // Port 0 lets the system pick a free port, on the loopback address only, with a
            // backlog of one connection.
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        }

        int getPort() {
            return server.getLocalPort();
        }

        void play(Script script) {
            Thread thread = new Thread(() -> {
                try {
                    script.run();
                    outcome.add("done");
                } catch (Throwable e) {
                    outcome.add(e);
                }
            }, "Scripted device");
            // A script stuck in accept or read does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        void awaitScript() throws Exception {
            Object result = outcome.poll(5, TimeUnit.SECONDS);
            if (result instanceof Throwable) {
                throw new AssertionError("Device script failed", (Throwable) result);
            }
            assertEquals("done", result);
        }

        void accept() throws IOException {
            socket = server.accept();
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        void send(String text) throws IOException {
            send(text.getBytes(StandardCharsets.ISO_8859_1));
        }

        void send(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        void pause(long millis) throws InterruptedException {
            Thread.sleep(millis);
        }

        /** Reads what the client sends up to a line feed, skipping telnet answers. */
        void expectLine(String line) throws IOException {
            StringBuilder text = new StringBuilder();
            // An IAC byte and the two after it (command and option) are recorded but kept out of
            // the text: for IAC DO ECHO, IAC sets skip to 2 and the next two bytes count it down.
            int skip = 0;
            int b;
            while ((b = in.read()) >= 0) {
                // Locked because firstBytes reads the buffer from the test thread while the script
                // thread writes it.
                synchronized (received) {
                    received.write(b);
                }
                if (skip > 0) {
                    skip--;
                } else if ((byte) b == IAC) {
                    skip = 2;
                } else if (b == '\n') {
                    // The loop also ends at end of stream; the text read so far is compared then.
                    break;
                } else if (b != '\r') {
                    text.append((char) b);
                }
            }
            assertEquals(line, text.toString());
        }

        byte[] firstBytes(int count) {
            synchronized (received) {
                byte[] all = received.toByteArray();
                // With fewer bytes received, a shorter array is returned, so assertArrayEquals
                // fails on length instead of arraycopy throwing.
                byte[] first = new byte[Math.min(count, all.length)];
                System.arraycopy(all, 0, first, 0, first.length);
                return first;
            }
        }

        void close() throws IOException {
            // Null when the script never reached accept.
            if (socket != null) {
                socket.close();
            }
            server.close();
        }
    }
}
