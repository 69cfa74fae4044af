package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.ConnectionException;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DeviceProperties;
import com.ralletix.core.OfflineSession;
import com.ralletix.core.ResponseReader;
import com.ralletix.core.SessionConfig;
import com.ralletix.junos.stubs.RouterStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A session with the stand-in router: log in, enter configuration mode, read the candidate, save
 * a change with set and delete, commit it and find it in the commit history, write the commit note
 * in the shell, and end the session after an XML request; a router that goes down and comes back.
 */
class RouterSessionTest {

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

    @Test
    void savesCommitsAndReadsTheHistory() throws Exception {
        final int port = freePort();
        final Thread router = new Thread(() -> {
            try {
                RouterStandIn.main(new String[] {"--port", String.valueOf(port), "--user", "lab", "--password", "lab123"});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        router.setDaemon(true);
        router.start();
        Thread.sleep(300);

        final DeviceDescription device = device(port, null);
        final NullProgressMonitor monitor = new NullProgressMonitor();
        final JunosCliSession session = new JunosCliSession(
                new SessionConfig(device, new TelnetLogin(), null, 8000), new ResponseReader(), monitor);
        try {
            // The version the router announced on login is known to the session.
            assertTrue(session.getDeviceInfo().startsWith(JunosVersions.extractVersion(session.getDeviceInfo())));
            session.setConfigurationMode(SharedConfigMode.getInstance());
            final String candidate = session.runCommand("show", monitor, true).getOutput();
            assertTrue(session.isConfigMode());
            assertTrue(candidate.contains("version "), candidate);

            session.runCommandWords("set system domain-name example.net", monitor);
            session.runCommandWords("delete system domain-name", monitor);
            session.runCommandWords("set system domain-name lab.example.net", monitor);
            assertTrue(session.runCommand("show", monitor, true).getOutput().contains("domain-name lab.example.net;"));

            session.runCommand("commit comment \"domain name\"", monitor, false);
            final String history = session.runCommandChecked("show system commit | display xml", monitor).getOutput();
            assertTrue(history.contains("domain name"), history);

            // The commit note goes to a file in the router's shell, its folder made on the way;
            // the session is back at the command line once it is written, so connecting again
            // finds it in configuration mode.
            session.writeFile("~/ralletix/commit.xml", "<commits>\n</commits>", monitor);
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

    /**
     * The local copies of a router's candidate: local edits saved offline are what the next open
     * shows; when the router went down, the session counts as closed and the candidate is read
     * from the local copy with a notice of why, or with none kept, fails with the connection
     * error; once the router is back, connecting opens the session again.
     */
    @Test
    void localCopiesServeWhileTheRouterIsDownUntilItConnectsAgain(@TempDir File folder) throws Exception {
        final int port = freePort();
        Process router = startRouter(port);
        final DeviceDescription device = device(port, folder);
        final NullProgressMonitor monitor = new NullProgressMonitor();
        final CandidateConfiguration candidate = new CandidateConfiguration(SharedConfigMode.getInstance());
        final JunosCliSession session = new JunosCliSession(
                new SessionConfig(device, new TelnetLogin(), null, 8000), new ResponseReader(), monitor);
        try {
            session.setConfigurationMode(SharedConfigMode.getInstance());
            session.connect(null, monitor);
            final String text = candidate.readDocument(session, monitor).getText();
            // The editor's text saved offline, as the router's local edits, is what the next open shows.
            final String edited = text.replace("host-name r1;", "host-name r1;\n    domain-name lab.example.net;");
            candidate.createEditor(device).write(edited, monitor);
            assertEquals(edited, candidate.readDocument(session, monitor).getText());

            router.destroy();
            router.waitFor();
            assertThrows(ConnectionException.class, () -> session.runCommand("show", monitor, true));
            assertTrue(session.isOffline());
            final ConnectionException refused = assertThrows(ConnectionException.class, () -> session.connect(null, monitor));

            final OfflineSession offline = new OfflineSession(device, refused);
            final ConfigDocument copy = candidate.readDocument(offline, monitor);
            assertEquals(text, copy.getText());
            assertTrue(copy.isReadOnly());
            assertEquals("Failed to connect - using last local copy", offline.getNotices().get(0).getTitle());
            assertSame(refused, assertThrows(ConnectionException.class, () -> candidate.readDocument(
                    new OfflineSession(device(port, new File(folder, "none")), refused), monitor)));

            router = startRouter(port);
            session.connect(null, monitor);
            assertTrue(session.isConfigMode());
            assertTrue(candidate.readDocument(session, monitor).getText().contains("version "));
        } finally {
            session.close();
            router.destroy();
        }
    }
}
