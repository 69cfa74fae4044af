package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DeviceProperties;
import com.ralletix.core.ResponseReader;
import com.ralletix.core.SessionConfig;
import com.ralletix.junos.stubs.RouterStandIn;

import java.net.ServerSocket;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * A session with the stand-in router: log in, enter configuration mode, read the candidate, save
 * a change with set and delete, commit it and find it in the commit history.
 */
class RouterSessionTest {

    @Test
    void savesCommitsAndReadsTheHistory() throws Exception {
        final int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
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

        final DeviceProperties properties = new DeviceProperties();
        properties.setProperty("userName", "lab");
        properties.setProperty("password", "lab123");
        properties.setProperty("connectionTimeoutMillis", "5000");
        final DeviceDescription device = new DeviceDescription("r1", "127.0.0.1", port, properties, null);
        final NullProgressMonitor monitor = new NullProgressMonitor();
        final JunosCliSession session = new JunosCliSession(
                new SessionConfig(device, new TelnetLogin(), null, 8000), new ResponseReader(), monitor);
        try {
            // The version the router announced on login is known to the session.
            assertTrue(session.getDeviceInfo().startsWith(JunosVersions.extractVersion(session.getDeviceInfo())));
            session.setEditModeHandler(SharedConfigMode.getInstance());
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
            // the session then finds its way back to the command line.
            session.writeFile("~/ralletix/commit.xml", "<commits>\n</commits>", monitor);
            assertTrue(session.showFile("~/ralletix/commit.xml", monitor).contains("</commits>"));

            session.leaveConfigurationMode(monitor);
            assertFalse(session.isConfigMode());
        } finally {
            session.close();
        }
    }
}
