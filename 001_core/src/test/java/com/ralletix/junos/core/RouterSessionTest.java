package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.CommandFailures;
import com.ralletix.core.CommandTree;
import com.ralletix.core.Completion;
import com.ralletix.core.ConnectionException;
import com.ralletix.core.ConnectionHold;
import com.ralletix.core.CorePlugin;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DeviceProperties;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.PathMessage;
import com.ralletix.core.ProgressContext;
import com.ralletix.core.ResponseReader;
import com.ralletix.core.ResultMessage;
import com.ralletix.core.SessionConfig;
import com.ralletix.junos.stubs.RouterStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sessions with one stand-in router: log in, save, commit and read the history, also past an
 * unreadable commit file; download the command list; complete, get help and run commands;
 * describe the device; save by load override and check a commit, with the router's messages on
 * their statements; discover statements; write the commit note in the shell and end the session
 * after an XML request; a router that goes down and comes back.
 */
class RouterSessionTest {

    private static final NullProgressMonitor monitor = new NullProgressMonitor();

    private static DeviceDescription device;

    private static Process router;

    @BeforeAll
    static void startRouter() throws Exception {
        // This is set first, so everything the tests write goes to a fresh temporary directory.
        System.setProperty(CorePlugin.DATA_DIRECTORY_PROPERTY, Files.createTempDirectory("router-session").toString());
        JunosDatabase.registerEntities();
        final int port = freePort();
        router = startRouter(port);
        device = device(port, null);
    }

    private static int freePort() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    private static DeviceDescription device(int port, File localCopies) {
        final DeviceProperties properties = new DeviceProperties();
        properties.setProperty("userName", "lab");
        properties.setProperty("password", "lab123");
        properties.setProperty("connectionTimeoutMillis", "5000");
        return new DeviceDescription("r1", "127.0.0.1", port, properties, localCopies);
    }

    /**
     * Starts the stand-in router in a process of its own, so that it can be stopped and started
     * again, and waits until it listens.
     */
    private static Process startRouter(int port) throws IOException {
        final Process router = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), RouterStandIn.class.getName(), "--port", String.valueOf(port))
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(router.getInputStream(), StandardCharsets.UTF_8)).readLine();
        return router;
    }

    @AfterAll
    static void closeDatabase() {
        // The shared router is stopped and the database reset, so no state passes on to other test
        // classes.
        router.destroy();
        JunosDatabase.reset();
    }

    /** Logs in as the plug-in does, with the device's information retriever. */
    private static JunosCliSession open() {
        return new JunosCliSession(new SessionConfig(device, new TelnetLogin(), new DeviceInfoRetriever(device), 8000),
                new ResponseReader(), monitor);
    }

    @Test
    void savesCommitsAndReadsTheHistory() throws Exception {
        final JunosCliSession session = open();
        try {
            // The version the router announced on login is known to the session.
            assertTrue(session.getDeviceInfo().startsWith(JunosVersions.extractVersion(session.getDeviceInfo())));
            session.setConfigurationMode(SharedConfigMode.getInstance());
            final String candidate = session.runCommand("show", monitor, true).getOutput();
            assertTrue(session.isConfigMode());
            assertTrue(candidate.contains("version "), candidate);

            // Set, delete, then set again: the candidate must show only the last value.
            session.runCommandWords("set system domain-name example.net", monitor);
            session.runCommandWords("delete system domain-name", monitor);
            session.runCommandWords("set system domain-name lab.example.net", monitor);
            assertTrue(session.runCommand("show", monitor, true).getOutput().contains("domain-name lab.example.net;"));

            // The history read back as XML must carry the commit comment.
            session.runCommand("commit comment \"domain name\"", monitor, false);
            final String history = session.runCommandChecked("show system commit | display xml", monitor).getOutput();
            assertTrue(history.contains("domain name"), history);

            // The commit note goes to a file in the router's shell, its folder made on the way;
            // the session is back at the command line once it is written, so connecting again
            // finds it in configuration mode.
            session.writeFile("~/ralletix/commit.xml", "<commits>\n</commits>", monitor);
            // Connecting again after the shell write must leave the session in configuration mode.
            session.connect(null, monitor);
            assertTrue(session.isConfigMode());
            assertTrue(session.showFile("~/ralletix/commit.xml", monitor).contains("</commits>"));

            session.leaveConfigurationMode(monitor);
            assertFalse(session.isConfigMode());

            // After an XML request the session knows it is in the XML session, and ends it there.
            assertTrue(session.runXmlRequest("<rpc><get-software-information/></rpc>", monitor).getOutput()
                    .contains("<host-name>r1</host-name>"));
            session.endSession(monitor);
        } finally {
            session.close();
        }
    }

    /** An unreadable commit file fails the history, which still gives the device back to other threads. */
    @Test
    void anUnreadableCommitFileFailsTheHistoryAndReleasesTheDevice() throws Exception {
        final JunosCliSession session = open();
        try {
            session.writeFile("~/ralletix/commit.xml", "<history/>", monitor);
            // "<history/>" is not a commits document, so reading the history throws.
            assertThrows(IllegalArgumentException.class, () -> session.getDeviceInfoRetriever().getCommitHistory(session, monitor));
            // The readable file is restored, because the other tests use the same router.
            session.writeFile("~/ralletix/commit.xml", "<commits>\n</commits>", monitor);
            final NullProgressMonitor canceled = new NullProgressMonitor();
            canceled.setCanceled(true);
            final ConnectionHold hold = new ConnectionHold("next");
            // The device is taken and released from another thread after the failure, so join
            // returns only if the failed call left the queue free.
            CompletableFuture.runAsync(() -> {
                session.getRequestQueue().execute(hold, canceled);
                session.getRequestQueue().release(hold, null);
            }).join();
        } finally {
            session.close();
        }
    }

    /**
     * The command list is downloaded into the version's folder, parsed and kept in the database,
     * from where a fetch without a router reads it again.
     */
    @Test
    void commandListIsDownloadedOnceAndReadBackFromTheDatabase() throws Exception {
        final JunosCliSession session = open();
        final String version = session.getDeviceInfo();
        try {
            new CommandListFetcher(session).fetch(version, new ProgressContext(null, monitor));
        } finally {
            session.close();
        }
        final File file = new File(JunosVersions.getVersionDirectory(version), "command-list.txt");
        assertTrue(Files.readString(file.toPath()).contains("show route summary\n    Show routing table summary\n"));
        // The file is deleted and the database reset, so the fetch with no session can only get
        // the list from what the database kept.
        Files.delete(file.toPath());
        JunosDatabase.reset();

        new CommandListFetcher(null).fetch(version, new ProgressContext(null, monitor));

        final List<String> commands = new ArrayList<String>();
        for (CommandTree command : JunosDatabase.getInstance(null).getJunosVersion(version).getCommandList().getCommands()) {
            commands.add(command.getName() + ": " + command.getDescription());
        }
        assertTrue(commands.contains("show route summary: Show routing table summary"), commands.toString());
    }

    /**
     * "?" completes a partly typed word, expands an abbreviated one and reports a wrong word at
     * its place; a help topic and a command give the router's text, and a bad command its error.
     */
    @Test
    void completesCommandsAndRunsHelpAndCommands() throws Exception {
        final JunosCliSession session = open();
        try {
            final List<String> names = new ArrayList<String>();
            for (Completion completion : new CommandCompleter().completeCommand("show ver", session, monitor)) {
                names.add(completion.getName() + ": " + completion.getDescription());
            }
            assertEquals("[version: Show software process revision levels]", names.toString());
            // An abbreviation is expanded in the command given, not in the words last filtered.
            final CommandCompleter completer = new CommandCompleter();
            completer.completeCommand("show ", session, monitor);
            // Filtering "show ver det" locally must not stop the next command from expanding
            // "ver".
            completer.completeOptions("show ver det");
            completer.completeCommand("show ver ", session, monitor);
            // The abbreviation is expanded in the command sent, which gives "show version ".
            assertEquals("show version ", completer.getLastCommand());
            // "nothing" is no command. The error names the prompt as sent, with " ?" appended.
            final CommandException wrong = assertThrows(CommandException.class,
                    () -> new CommandCompleter().completeCommand("show nothing ", session, monitor));
            assertTrue(wrong.getMessage().startsWith("Syntax error in command prompt response to \"show nothing ?\""),
                    wrong.getMessage());

            assertEquals("router-id: Router identifier",
                    new HelpCommand("help topic router-id", null, session.getDeviceInfo()).executeToText(session, monitor).trim());
            assertTrue(((String) new CommandOutputTask("show route summary", device).executeOn(session, monitor))
                    .startsWith("Router ID: 192.168.255.1\n"));
            final CommandException bad = assertThrows(CommandException.class,
                    () -> new CommandOutputTask("show nothing", device).executeOn(session, monitor));
            assertTrue(bad.getMessage().endsWith("syntax error, expecting <command>."), bad.getMessage());
        } finally {
            session.close();
        }
    }

    /**
     * The device is described by its host name and model; its router id is the configured one,
     * or with that deactivated the one the route summary shows.
     */
    @Test
    void describesTheDeviceAndFindsItsRouterId() throws Exception {
        final JunosCliSession session = open();
        try {
            // open() gave the session a DeviceInfoRetriever, so this cast holds.
            final DeviceInfoRetriever retriever = (DeviceInfoRetriever) session.getInfoRetriever();
            final String description = retriever.describeDevice(session, monitor);
            assertTrue(description.startsWith("show version and haiku:\n    Hostname: r1\n    Model: vmx\n"), description);
            assertEquals("192.168.255.1", retriever.getRouterId(session, monitor));

            // Shared mode commits to the router itself, so the finally block must activate and
            // commit again for the other tests.
            session.setEditModeHandler(SharedConfigMode.getInstance());
            session.runCommandWords("deactivate routing-options router-id", monitor);
            session.runCommand("commit", monitor, false);
            try {
                // With the configured id deactivated, the id no longer comes from the
                // configuration and differs from 192.168.255.1.
                assertEquals("10.0.0.1", retriever.getRouterId(session, monitor));
            } finally {
                session.runCommandWords("activate routing-options router-id", monitor);
                session.runCommand("commit", monitor, false);
            }
        } finally {
            session.close();
        }
    }

    /**
     * A text the router rejects comes back as the router's message on the statement at its edit
     * path; an accepted text becomes the candidate as it is. The private candidate goes with the
     * session.
     */
    @Test
    void loadOverrideReportsTheRoutersMessageOrLeavesTheTextInTheCandidate() throws Exception {
        final JunosCliSession session = open();
        try {
            // Private mode keeps these changes in the session's own candidate, which goes away
            // when the session closes.
            session.setEditModeHandler(PrivateConfigMode.getInstance());
            final String active = session.runCommand("show", monitor, true).getOutput();
            final Operation save = SaveStrategy.byId(LoadOverride.ID);
            final SaveRequest rejected = request(session, "system {\n    host-name r1;\n    no-such-statement;\n}\n");
            assertEquals("[ERROR: syntax error]", Arrays.toString(save.execute(rejected, monitor)));
            // Indexes 0, 1 are the second statement of the system block, "no-such-statement". Its
            // sibling host-name at 0, 0 gets no diagnostic.
            assertEquals("syntax error", statement(rejected, 0, 1).getDiagnostic().getShortMessage());
            assertNull(statement(rejected, 0, 0).getDiagnostic());

            final String accepted = active.replace("autonomous-system 65000;", "autonomous-system 65001;");
            assertEquals(0, save.execute(request(session, accepted), monitor).length);
            // The candidate is the accepted text exactly, with no reformatting.
            assertEquals(accepted, session.runCommand("show", monitor, true).getOutput());
        } finally {
            session.close();
        }
    }

    /**
     * A check the router fails gives its error with the statement's edit path, on that statement
     * until the next check's results take its place, and commits nothing. The private candidate
     * goes with the session.
     */
    @Test
    void commitCheckReportsTheErrorWithItsPathAndCommitsNothing() throws Exception {
        final JunosCliSession session = open();
        try {
            session.setEditModeHandler(PrivateConfigMode.getInstance());
            final String history = session.runCommand("show system commit", monitor).getOutput();
            final SaveRequest check = request(session, "routing-options {\n    router-id not-an-address;\n}\n");
            // The text is loaded first, so the check runs on that candidate.
            SaveStrategy.byId(LoadOverride.ID).execute(check, monitor);

            final ResultMessage[] results = new CommitCheck("commit check").execute(check, monitor);

            assertEquals("[ERROR: Invalid router-id: not-an-address]", Arrays.toString(results));
            assertEquals("routing-options router-id not-an-address", ((PathMessage) results[0]).getPath().getPath());
            final ConfigurationStatement routerId = statement(check, 0, 0);
            assertEquals("Invalid router-id: not-an-address", routerId.getDiagnostic().getShortMessage());
            assertEquals(routerId.getDiagnostic(), routerId.getCurrentMessage());
            // Clearing the changes removes the diagnostic that the check put on the statement.
            check.getSession().clearChanges();
            assertNull(routerId.getDiagnostic());
            // An unchanged commit history shows that the check committed nothing.
            assertEquals(history, session.runCommand("show system commit", monitor).getOutput());
        } finally {
            session.close();
        }
    }

    /** Statement discovery asks the router for the statements below each statement. */
    @Test
    void statementDiscoveryAsksForTheStatementsBelowEachStatement() throws Exception {
        final JunosCliSession session = open();
        try {
            session.setEditModeHandler(PrivateConfigMode.getInstance());
            final CommandFailures found = new DeviceInfoRetriever(device).visitConfig(
                    Configuration.createConfiguration("system {\n    services;\n    syslog;\n}\n", "r1", null, "r1", "r1"),
                    session, monitor);
            assertTrue(names(found, "system services").contains("ssh"), names(found, "system services"));
            assertTrue(names(found, "system syslog").contains("file"), names(found, "system syslog"));
        } finally {
            session.close();
        }
    }

    private static String names(CommandFailures found, String path) {
        return found.getStatements(path).stream().map(Completion::getName).collect(Collectors.joining(" "));
    }

    /** The statement of the request's configuration at the indexes of its blocks. */
    private static ConfigurationStatement statement(SaveRequest request, int... indexes) {
        // The walk starts at the configuration root and each index picks a child block. For
        // example, (0, 1) is the second statement inside the first block.
        ConfigurationContainer part = request.getSession();
        for (int index : indexes) {
            part = (ConfigurationContainer) part.getChildSections().get(index);
        }
        return (ConfigurationStatement) part;
    }

    /** A request to save or check the text on the router, as a job on an editor builds it. */
    private static SaveRequest request(JunosCliSession session, String text) {
        final SaveRequest request = new SaveRequest(device, new CommitOptions(), true);
        request.setOriginalText(text);
        request.setSession(Configuration.createConfiguration(text, "r1", null, "r1", "r1"));
        request.setConnection(session);
        return request;
    }

    /**
     * The local copies of a router's candidate: local edits saved offline are what the next open
     * shows; when the router went down, the session counts as closed and the candidate is read
     * from the local copy with a notice of why, or with none kept, fails with the connection
     * error; once the router is back, connecting opens the session again.
     */
    @Test
    void localCopiesServeWhileTheRouterIsDownUntilItConnectsAgain(@TempDir File folder) throws Exception {
        // This router has its own port, so stopping it does not affect the shared router the other
        // tests use.
        final int port = freePort();
        Process own = startRouter(port);
        final DeviceDescription device = device(port, folder);
        final CandidateConfiguration candidate = new CandidateConfiguration(SharedConfigMode.getInstance());
        final JunosCliSession session = new JunosCliSession(
                new SessionConfig(device, new TelnetLogin(), null, 8000), new ResponseReader(), monitor);
        try {
            session.setConfigurationMode(SharedConfigMode.getInstance());
            session.connect(null, monitor);
            final String text = candidate.readDocument(session, monitor).getText();
            // The editor's text saved offline, as the router's local edits, is what the next open shows.
            final String edited = text.replace("host-name r1;", "host-name r1;\n    domain-name lab.example.net;");
            // This writes the local copy in the test folder that the device description points to.
            candidate.createEditor(device).write(edited, monitor);
            assertEquals(edited, candidate.readDocument(session, monitor).getText());

            own.destroy();
            own.waitFor();
            // The first command after the stop fails and marks the session offline.
            assertThrows(ConnectionException.class, () -> session.runCommand("show", monitor, true));
            assertTrue(session.isOffline());
            final ConnectionException refused = assertThrows(ConnectionException.class, () -> session.connect(null, monitor));

            final OfflineSession offline = new OfflineSession(device, refused);
            final ConfigDocument copy = candidate.readDocument(offline, monitor);
            // The copy holds `text`, not `edited`, and opens read only.
            assertEquals(text, copy.getText());
            assertTrue(copy.isReadOnly());
            assertEquals("Failed to connect - using last local copy", offline.getNotices().get(0).getTitle());
            // Folder "none" has no copy, so the refusal itself is rethrown, the same instance.
            assertSame(refused, assertThrows(ConnectionException.class, () -> candidate.readDocument(
                    new OfflineSession(device(port, new File(folder, "none")), refused), monitor)));

            // The router restarts on the same port, so the unchanged device description reaches
            // it.
            own = startRouter(port);
            session.connect(null, monitor);
            assertTrue(session.isConfigMode());
            assertTrue(candidate.readDocument(session, monitor).getText().contains("version "));

            // A router that goes down while the session is idle is seen by the next connect.
            own.destroy();
            own.waitFor();
            assertThrows(ConnectionException.class, () -> session.connect(null, monitor));
        } finally {
            session.close();
            // destroy has no effect on a process that has already ended, so this is harmless after
            // the stops above.
            own.destroy();
        }
    }
}
