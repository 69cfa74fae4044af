package com.ralletix.junos.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.CommandFailures;
import com.ralletix.core.Completion;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.DeviceProperties;
import com.ralletix.core.ResponseReader;
import com.ralletix.core.SessionConfig;
import com.ralletix.junos.stubs.RouterStandIn;

import java.net.ServerSocket;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A parsed configuration against the stand-in router: the router's messages about a save and a
 * commit check land on the statement at their edit path, and statement discovery asks the
 * router for the statements below each statement.
 */
class ConfigurationOnRouterTest {

    private static final NullProgressMonitor MONITOR = new NullProgressMonitor();

    private static DeviceDescription device;

    private static JunosCliSession session;

    @BeforeAll
    static void logIn() throws Exception {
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
        device = new DeviceDescription("r1", "127.0.0.1", port, properties, null);
        session = new JunosCliSession(new SessionConfig(device, new TelnetLogin(), null, 8000), new ResponseReader(), MONITOR);
        session.setEditModeHandler(SharedConfigMode.getInstance());
    }

    @AfterAll
    static void logOut() {
        session.close();
    }

    private static Configuration parse(final String text) {
        return Configuration.parseConfiguration(text, "r1", null, null, "r1", "r1", 1, 1, true);
    }

    private static SaveRequest request(final Configuration configuration, final String text) {
        final SaveRequest request = new SaveRequest(device, new CommitOptions(), false);
        request.setConnection(session);
        request.setSession(configuration);
        request.setOriginalText(text);
        return request;
    }

    private static ConfigurationStatement statement(final Configuration configuration, final int... indexes) {
        ConfigurationContainer part = configuration;
        for (final int index : indexes) {
            part = (ConfigurationContainer) part.getChildSections().get(index);
        }
        return (ConfigurationStatement) part;
    }

    @Test
    void messagesOfALoadAndOfACommitCheckLandOnTheStatementAtTheirEditPath() {
        final String loaded = "system {\n    host-name r1;\n    no-such-statement;\n}\n";
        final Configuration saved = parse(loaded);
        new LoadOverride().execute(request(saved, loaded), MONITOR);
        final ConfigurationStatement unknown = statement(saved, 0, 1);
        assertEquals("syntax error", unknown.getDiagnostic().getShortMessage());
        assertEquals(null, statement(saved, 0, 0).getDiagnostic());

        final String checked = "routing-options {\n    router-id not-an-address;\n}\n";
        final Configuration candidate = parse(checked);
        new LoadOverride().execute(request(candidate, checked), MONITOR);
        new CommitCheck("commit check").execute(request(candidate, checked), MONITOR);
        final ConfigurationStatement routerId = statement(candidate, 0, 0);
        assertTrue(routerId.getDiagnostic().getShortMessage().startsWith("Invalid router-id"),
                String.valueOf(routerId.getDiagnostic()));
        assertEquals(routerId.getDiagnostic(), routerId.getCurrentMessage());

        // The next check's results take the place of the last one's.
        candidate.clearChanges();
        assertEquals(null, routerId.getDiagnostic());
    }

    @Test
    void statementDiscoveryAsksForTheStatementsBelowEachStatement() {
        final CommandFailures found = new DeviceInfoRetriever(device).visitConfig(
                parse("system {\n    services;\n    syslog;\n}\n"), session, MONITOR);
        assertTrue(names(found, "system services").contains("ssh"), names(found, "system services"));
        assertTrue(names(found, "system syslog").contains("file"), names(found, "system syslog"));
    }

    private static String names(final CommandFailures found, final String path) {
        return found.getStatements(path).stream().map(Completion::getName).collect(Collectors.joining(" "));
    }
}
