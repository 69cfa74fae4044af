package com.ralletix.core;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The engine of a command line session on a device: it opens the connection and has the
 * platform log in and set the session up, keeps the prompt the device answers with, sends
 * commands and reads their replies until a matcher says they are complete, with every read passed
 * through the response reader's parsers. A platform's session class supplies the login, the
 * set-up, the line terminator and the shell commands.
 *
 * @param <T>
 *            the platform's kind of response
 */
public abstract class CliSession<T extends SessionResponse> extends ConnectionContext implements Session, SessionContext {

    private final SessionConfig config;

    private final ResponseReader responseReader;

    /**
     * Named after the concrete class, so log lines show which platform's session wrote them.
     */
    private final Logger logger;

    private TerminalConnection connection;

    /**
     * Replaced on each open with what the device sent before the first command.
     */
    private RawResponse initialResponse;

    private ResponseMatcher promptMatcher;

    private Pattern promptPattern;

    private String hostName;

    private String userName;

    private String osVersion;

    private int readTimeout;

    /**
     * Set by an alert or by a caller; the next sendLabeled recovers first and clears it.
     */
    private boolean needsRecovery;

    /**
     * Cleared on open; while true the session counts as offline.
     */
    private boolean failed;

    private RequestQueue requestQueue;

    private final List<String> warnings = new ArrayList<>();

    /**
     * Every access locks the list itself.
     */
    private final List<ParsedResponse> alerts = new ArrayList<>();

    /**
     * Copy-on-write, so listeners can be added or removed while a message is being passed round,
     * without a lock.
     */
    private final List<Consumer<ParsedResponse>> messageListeners = new CopyOnWriteArrayList<>();

    private final SessionState state = new SessionState();

    /**
     * Volatile because it is set apart from connect, which reads it.
     */
    private volatile ConnectionStrategy configurationMode;

    protected CliSession(SessionConfig config, ResponseReader responseReader) {
        this.config = config;
        this.responseReader = responseReader;
        this.logger = LoggerFactory.getLogger(getClass());
        // Only the starting value; setReadTimeout can change it, and every read applies the value
        // current then.
        this.readTimeout = config.getReadTimeout();
    }

    /**
     * Connects to the device, logs in and sets the session up.
     *
     * @throws ConnectionException
     *             when the device cannot be reached; the session is then offline
     */
    public void open(IProgressMonitor monitor) {
        // Ten units: 4 for connecting, 3 for the login and 3 for the set-up.
        SubMonitor progress = SubMonitor.convert(monitor, String.format("Open session with %s", getDevice()), 10);
        connection = config.getConnector().connect(this, progress.newChild(4));
        // Cleared only once connect has returned; a connect that throws leaves the failed flag as
        // it was.
        failed = false;
        // a session opened again learns its prompt anew from the login
        promptPattern = null;
        // Set before the initial response is taken and the reader attached, so every read on the
        // new connection uses the session's timeout.
        connection.setTimeout(readTimeout);
        initialResponse = connection.getInitialResponse();
        // Attached before login, so the reader works on the new connection when login waits for
        // the first prompt.
        responseReader.attach(connection, this);
        login(progress.newChild(3));
        initializeSession(progress.newChild(3));
        logger.info("Session opened with {} as {}", getDevice(), userName);
    }

    /**
     * What the device sent while the connection logged in, such as its banner and first prompt.
     */
    protected RawResponse getInitialResponse() {
        return initialResponse;
    }

    /**
     * Ends the connection to the device.
     */
    public void close() {
        // Does nothing when never opened; the closed connection is kept, and isClosed and
        // isOffline then go by its isOpen.
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Waits for the device's first prompt after the connection logged in, and learns the prompt.
     */
    protected abstract void login(IProgressMonitor monitor);

    /**
     * Sends the commands that set the session up once logged in.
     */
    protected abstract void initializeSession(IProgressMonitor monitor);

    /**
     * The text that ends a command line sent to the device.
     */
    protected String getLineTerminator() {
        // CR LF unless a platform overrides this.
        return "\r\n";
    }

    /**
     * The response the session currently stands at.
     */
    protected abstract SessionResponse getCurrentResponse();

    /**
     * Runs a command in the device's shell.
     */
    public abstract SessionResponse runInShell(String command, SizeHint outputSizeHint, IProgressMonitor monitor);

    /**
     * Runs a command in the mode the platform runs commands in, and gives its response.
     *
     * @param outputSizeExpected
     *            true when the output may be long, so that its size is asked for first
     */
    public abstract T runCommand(String command, IProgressMonitor monitor, boolean outputSizeExpected);

    /**
     * Runs a command whose output may be long, and gives its response as the platform's kind of
     * response the caller takes it as.
     */
    @SuppressWarnings("unchecked")
    public <R extends T> R runCommand(String command, IProgressMonitor monitor) {
        // The cast to R is not checked at run time; a caller taking a narrower type than the
        // platform returns gets a ClassCastException where it uses the result.
        return (R) runCommand(command, monitor, true);
    }

    /**
     * Runs a configuration command and gives its output.
     */
    public RawResponse runConfigCommand(String command, IProgressMonitor monitor) {
        // outputSizeExpected is false, so the output size is not asked for first.
        T response = runCommand(command, monitor, false);
        // Only the output is kept, labelled with the command sent.
        return new RawResponse(command, response.getOutput());
    }

    /**
     * Shows the contents of a file on the device.
     */
    public abstract String showFile(String fileName, IProgressMonitor monitor);

    /**
     * Writes text to a file on the device.
     */
    public abstract void writeFile(String fileName, String content, IProgressMonitor monitor);

    /**
     * Whether messages of a parser's format are alerts about the device's state, such as a
     * rollback broadcast; the session needs recovering after such an alert. None are by default.
     */
    public boolean matchesResponseFormat(ResponseParser<ParsedResponse> parser) {
        return false;
    }

    /**
     * Takes a message a parser found in what the device sent: an alert is kept and recovers the
     * session before the next command, anything else is logged.
     */
    void responseParsed(ResponseParser<ParsedResponse> parser, ParsedResponse response) {
        if (matchesResponseFormat(parser)) {
            logger.warn("Alert from {}: {}", getDevice(), response);
            // The list is locked for each add and each copy, as getAlerts may read it from another
            // thread.
            synchronized (alerts) {
                alerts.add(response);
            }
            setNeedsRecovery(true);
        } else {
            logger.info("Message from {}: {}", getDevice(), response);
        }
        // Listeners hear every message, alerts included, after the alert was kept and recovery
        // set; a listener that throws stops the ones after it.
        for (Consumer<ParsedResponse> listener : messageListeners) {
            listener.accept(response);
        }
    }

    /**
     * Adds a listener given every message the parsers find in what the device sends.
     */
    public void addMessageListener(Consumer<ParsedResponse> listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(Consumer<ParsedResponse> listener) {
        messageListeners.remove(listener);
    }

    /**
     * Reads what the device sent unasked while no command runs, such as a broadcast, so that the
     * messages in it reach the listeners.
     */
    public void readUnprompted() {
        // Nothing is read from a connection that is closed or was never opened.
        if (!isClosed()) {
            responseReader.readUnprompted();
        }
    }

    /**
     * The alerts the device sent during the session, oldest first.
     */
    public List<ParsedResponse> getAlerts() {
        synchronized (alerts) {
            // A copy, so callers may iterate while alerts arrive.
            return Collections.unmodifiableList(new ArrayList<>(alerts));
        }
    }

    /**
     * Sends a command and reads its reply.
     *
     * @param appendLineTerminator
     *            false to send the text as it is, without ending the line
     * @param matcher
     *            decides when the reply is complete
     * @return the reply, starting with the echo of the command; a reply that ends at the
     *         session's prompt is given without it
     */
    public CharSequence send(String command, boolean appendLineTerminator, ResponseMatcher matcher, SizeHint outputSizeHint,
            IProgressMonitor monitor) {
        // The command itself labels the exchange.
        return sendLabeled(command, command, appendLineTerminator, matcher, outputSizeHint, monitor);
    }

    /**
     * Sends text and reads the reply, naming the exchange by a label instead of the text, as for
     * control characters or a single word of a command.
     *
     * @param sizeHint
     *            a {@link SizeHint} for the progress of the read, or null
     */
    public CharSequence sendLabeled(String text, String label, boolean appendLineTerminator, ResponseMatcher matcher,
            Object sizeHint, IProgressMonitor monitor) {
        // Ten units: one for a recovery, then one for the write and nine for the read.
        SubMonitor progress = SubMonitor.convert(monitor, label, 10);
        // A pending recovery runs before the text is written, so the command starts at a clean
        // prompt.
        if (needsRecovery) {
            recover(progress.newChild(1));
        }
        // Reset to ten whether or not recovery ran, so the write and the read always get 1 and 9
        // units.
        progress.setWorkRemaining(10);
        write(text, appendLineTerminator, progress.newChild(1));
        return readUntil(label, matcher, sizeHint, progress.newChild(9));
    }

    /**
     * Writes text to the device without reading a reply.
     */
    public void write(String text, boolean appendLineTerminator, IProgressMonitor monitor) {
        // Thrown for a session never opened.
        if (connection == null) {
            throw new IllegalStateException(String.format("Session with %s is not open", getDevice()));
        }
        // An empty text with the terminator sends a bare line end, as recover does.
        String line = appendLineTerminator ? text + getLineTerminator() : text;
        try {
            Writer writer = connection.getWriter();
            writer.write(line);
            // Flushed at once, so the device has the line before the read starts.
            writer.flush();
        } catch (IOException e) {
            // a connection that cannot be written to is broken: the next connect opens a new one
            connection.close();
            throw new ConnectionException(ConnectionError.TELNET_CONNECT_EXCEPTION, e, connection.getHost(),
                    connection.getPort(), e);
        }
    }

    /**
     * Reads until the matcher says the reply is complete, within the read timeout.
     *
     * @return the reply; a reply that ends at the session's prompt is given without it
     */
    public CharSequence readUntil(String label, ResponseMatcher matcher, Object sizeHint, IProgressMonitor monitor) {
        if (connection != null) {
            // Set again before every read, so a change through setReadTimeout takes effect on the
            // next read.
            connection.setTimeout(readTimeout);
        }
        return responseReader.waitFor(label, matcher, sizeHint, monitor);
    }

    /**
     * Brings the session back to a clean prompt after a command left it elsewhere (half a
     * command line, an unanswered question, an alert): an empty line is sent and replies are
     * read until the prompt comes back.
     */
    protected void recover(IProgressMonitor monitor) {
        SubMonitor progress = SubMonitor.convert(monitor, "Recover command prompt", 2);
        // Cleared first: if the write or read below throws, the next command does not try recovery
        // again.
        needsRecovery = false;
        logger.debug("Recovering session with {}", getDevice());
        write("", true, progress.newChild(1));
        // Reads until the prompt matcher sees the prompt back; the default line count hint sizes
        // the progress.
        readUntil("<recover prompt>", getPromptMatcher(), LineCountHint.DEFAULT, progress.newChild(1));
    }

    /**
     * Runs a command in the device's shell and gives its response.
     */
    public SessionResponse executeInShell(String command, IProgressMonitor monitor) {
        logger.debug("Shell command on {}: {}", getDevice(), command);
        return runInShell(command, LineCountHint.DEFAULT, monitor);
    }

    /**
     * Whether the response ended at the session's prompt, so the device waits for a command.
     */
    public boolean isAtPrompt(T response) {
        return response != null && responseReader.getPrompt() != null;
    }

    public ResponseReader getResponseReader() {
        return responseReader;
    }

    public ResponseMatcher getPromptMatcher() {
        return promptMatcher;
    }

    public void setPromptMatcher(ResponseMatcher promptMatcher) {
        this.promptMatcher = promptMatcher;
    }

    /**
     * The pattern of the session's prompt, or null until the session learned it.
     */
    public Pattern getPromptPattern() {
        return promptPattern;
    }

    public void setPromptPattern(Pattern promptPattern) {
        this.promptPattern = promptPattern;
    }

    /**
     * How long a read waits for the device, in milliseconds.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Has the next command first bring the session back to a clean prompt.
     */
    public void setNeedsRecovery(boolean needsRecovery) {
        this.needsRecovery = needsRecovery;
    }

    public boolean isNeedsRecovery() {
        return needsRecovery;
    }

    @Override
    public String getVersion() {
        return osVersion;
    }

    @Override
    public String getDeviceInfo() {
        // Falls back to the device's host when no host name was learned; an unrecognised version
        // shows as "null".
        return String.format("%s on %s", osVersion, hostName != null ? hostName : getDevice().getHost());
    }

    /**
     * Marks the session as failed: a session left in an unknown state is closed, so that no
     * further command is sent to it.
     */
    @Override
    public void setFailed(boolean failed) {
        this.failed = failed;
        // Only setting true closes; clearing the flag leaves the connection as it is, and open
        // clears it anyway.
        if (failed) {
            logger.warn("Session with {} failed; closing it", getDevice());
            close();
        }
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public InfoRetriever getCommits() {
        // Commits come from the same retriever as the commit history.
        return getInfoRetriever();
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The version of the device's operating system, or null when it was not recognised.
     */
    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Notes that the prompt did not tell what it was expected to.
     */
    public void addPromptWarning(String message) {
        synchronized (warnings) {
            // Duplicates are kept; prompt and version warnings share one list, in the order they
            // were noted.
            warnings.add(message);
        }
    }

    /**
     * Notes that the device's version was not recognised.
     */
    public void addVersionWarning(String message) {
        synchronized (warnings) {
            warnings.add(message);
        }
    }

    /**
     * The warnings noted while the session was set up, oldest first.
     */
    public List<String> getWarnings() {
        synchronized (warnings) {
            return Collections.unmodifiableList(new ArrayList<>(warnings));
        }
    }

    /**
     * What retrieves the device's information.
     */
    public InfoRetriever getInfoRetriever() {
        return config.getInfoRetriever();
    }

    @Override
    public DeviceDescription getDevice() {
        return config.getDevice();
    }

    /**
     * The device that error texts about the session name.
     */
    public DeviceDescription getErrorText() {
        return getDevice();
    }

    /**
     * The session itself: a command line session is the session its configurations are read
     * through.
     */
    @Override
    public Session getSession() {
        return this;
    }

    /**
     * Whether the session has no usable connection: not opened, closed or failed.
     */
    @Override
    public boolean isOffline() {
        // Offline when failed, even while the connection still reports open.
        return failed || connection == null || !connection.isOpen();
    }

    @Override
    public void addNotice(OfflineNotice notice) {
        state.addNotice(notice);
    }

    /**
     * The notices given so far, oldest first.
     */
    public List<OfflineNotice> getNotices() {
        return state.getNotices();
    }

    @Override
    public File getFile() {
        return state.getFile();
    }

    public void setFile(File file) {
        state.setFile(file);
    }

    @Override
    public FileStore getLocalCopy() {
        return state.getLocalCopy();
    }

    public void setLocalCopy(FileStore localCopy) {
        state.setLocalCopy(localCopy);
    }

    @Override
    public synchronized RequestQueue getRequestQueue() {
        // Created on first use and kept; the method is synchronized so concurrent callers get the
        // same queue.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DeviceShell(this));
        }
        return requestQueue;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Whether the connection to the device is not open: never opened, or closed since.
     */
    public boolean isClosed() {
        // Unlike isOffline, ignores the failed flag.
        return connection == null || !connection.isOpen();
    }

    @Override
    public void setConfigurationMode(ConnectionStrategy mode) {
        this.configurationMode = mode;
    }

    /**
     * Opens the session again when it has no usable connection, logging in as the given user,
     * then enters the configuration mode set.
     *
     * @return this session
     */
    @Override
    public Session connect(Credentials credentials, IProgressMonitor monitor) {
        // Ten units: 8 for opening the session and 2 for entering the configuration mode.
        final SubMonitor progress = SubMonitor.convert(monitor, 10);
        // What the device sent while the session was idle is read first: a device that went away
        // meanwhile leaves the session closed, and it is opened again.
        readUnprompted();
        if (isOffline()) {
            // The login name replaces the user only when given; otherwise the last user name is
            // kept.
            if (credentials != null && credentials.getLoginName() != null) {
                setUserName(credentials.getLoginName());
            }
            open(progress.newChild(8));
        }
        // Set to 2 whether or not the session was opened, so the mode step gets the same share
        // either way.
        progress.setWorkRemaining(2);
        // Entered on every connect, also when the session was already online.
        if (configurationMode != null) {
            configurationMode.enterEditMode(this, progress.newChild(2));
        }
        return this;
    }

    /**
     * Reads the history through the device's information retriever.
     */
    @Override
    public CommitHistory getCommitHistory(IProgressMonitor monitor) {
        // Checked first so the error names the device.
        if (getInfoRetriever() == null) {
            throw new IllegalStateException(String.format("No commit history can be read from %s", getDevice()));
        }
        return getInfoRetriever().load(this, monitor);
    }

    /**
     * Runs the load within the session's connect job; the job is not scheduled, it gives the load
     * the session to work in.
     */
    @Override
    public <R> R run(LoadJob<R> job, SubMonitor monitor) {
        // run never opens the session; connect must have succeeded before a load.
        if (isOffline()) {
            throw new IllegalStateException(String.format("%s is not connected", getDevice().getName()));
        }
        return job.execute(createConnectJob(), monitor);
    }

    /**
     * Creates the job that connects this session; a platform gives its own job, with what its
     * loads need.
     */
    protected SessionJob createConnectJob() {
        return new SessionJob(String.format("Connect to %s", getDevice().getName())) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // No credentials are given, so a session opened again logs in as the last user
                // name.
                connect(null, monitor);
                return Status.OK_STATUS;
            }
        };
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getDevice() + "]";
    }
}
