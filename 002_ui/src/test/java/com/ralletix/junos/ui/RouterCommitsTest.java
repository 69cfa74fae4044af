/*
 * Runs the workbench's commit handling against a router served by RouterStandIn on a free local
 * port, which it reaches through a Router connected in the shared configuration mode. The commit
 * helper changes the domain name and either commits it with a comment through the CLI, or runs a
 * one-minute confirmed CommitJob. Because the router is started with the number of seconds its
 * minute lasts, a confirmed commit can time out within the test. The tests then run a RollbackJob
 * built by CommitOptionsPreferences, or read the router's broadcast with an AlertReader, and check
 * the candidate's show system output.
 */
package com.ralletix.junos.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralletix.core.Commit;
import com.ralletix.core.CommitInfo;
import com.ralletix.core.DeviceProperties;
import com.ralletix.core.GroupProgress;
import com.ralletix.core.OperationType;
import com.ralletix.junos.core.ActiveConfiguration;
import com.ralletix.junos.core.CommitOptions;
import com.ralletix.junos.core.ConfigDocument;
import com.ralletix.junos.core.JunosCliSession;
import com.ralletix.junos.core.JunosCorePlugin;
import com.ralletix.junos.core.SharedConfigMode;
import com.ralletix.junos.stubs.RouterStandIn;
import com.ralletix.ui.AlertNotification;
import com.ralletix.ui.AlertReader;
import com.ralletix.ui.CommitConfirmManager;
import com.ralletix.ui.CommitCreator;
import com.ralletix.ui.NotificationContext;
import com.ralletix.ui.Router;

import java.net.ServerSocket;
import java.util.Arrays;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * A router's commits as the workbench handles them, against the stand-in router: the rollback of
 * a pending confirmed commit, the router's own rollback of one that times out, and a commit of
 * the history opened and rolled back to.
 */
class RouterCommitsTest {

    /**
     * A single monitor shared by every call, never cancelled.
     */
    private final NullProgressMonitor monitor = new NullProgressMonitor();

    @Test
    void rollingBackAPendingConfirmedCommitLoadsTheConfigurationBeforeIt() throws Exception {
        // With a sixty-second minute, the confirmed commit stays pending for the whole test.
        final Router router = connect(startRouter(60));
        // The first commit is plain with domain a; the second is confirmed with domain b, which
        // records a pending confirmation for the router's id.
        commit(router, "a", "first");
        commit(router, "b", null);

        // The pending confirmation's last commit is the confirmed one, and rolling back to that
        // point should restore the configuration committed before it.
        final CommitInfo pending = CommitConfirmManager.getPendingConfirmation(router.getId()).getLastCommit();
        final RollbackJob rollback = (RollbackJob) new CommitOptionsPreferences(options(null))
            .createOperationWithPoint(router, null, null, null, OperationType.ROLLBACK, pending, false, progress());
        // The operation runs synchronously on this thread, so the candidate can be checked right
        // after.
        rollback.executeOperation(rollback.createOperation(), monitor);

        assertTrue(candidate(router).contains("domain-name a.example.net;"), candidate(router));
    }

    @Test
    void aConfirmedCommitTheRouterRollsBackReachesTheNotificationAndIsDropped() throws Exception {
        // With a one-second minute, the confirmed commit of one minute expires about a second
        // after it is made.
        final Router router = connect(startRouter(1));
        final CommitConfirmedNotification notification = new CommitConfirmedNotification();
        final Object[] shown = new Object[1];
        // The context keeps the last content set on it in a one-element array, which the anonymous
        // class can write to and the test can read afterwards.
        final AlertReader reader = new AlertReader(new NotificationContext() {

            @Override
            public Router getRouter() {
                return router;
            }

            @Override
            public void setContent(Object content) {
                shown[0] = content;
            }
        }, Arrays.<AlertNotification>asList(notification, new JunosMessageFilter()));
        // The reader starts before the commit so that it is already reading when the router
        // broadcasts, and it is stopped in the finally block even if the commit fails.
        reader.schedule();
        try {
            commit(router, "b", null);
            // The router rolls the commit back after a minute of one second; the reader reads its
            // broadcast within two more.
            Thread.sleep(3500);
        } finally {
            reader.stop();
        }

        // The shown content carries the router's rollback broadcast, the notification's response
        // names the unconfirmed commit, and no pending confirmation is left for the router.
        assertTrue(String.valueOf(shown[0]).contains("automatic rollback complete"), String.valueOf(shown[0]));
        assertTrue(notification.getResponse().getText().contains("Commit was not confirmed"));
        assertNull(CommitConfirmManager.getPendingConfirmation(router.getId()));
    }

    @Test
    void aCommitOfTheHistoryOpensReadOnlyAndIsRolledBackTo() throws Exception {
        final Router router = connect(startRouter(60));
        commit(router, "a", "first");
        commit(router, "b", "second");
        commit(router, "c", "third");
        final JunosEditConfigurationLauncher launcher = new JunosEditConfigurationLauncher();
        Commit first = null;
        // Three commits are made, and the one whose trimmed name is "first" is taken from the
        // history; the test expects its sequence number to be 2.
        for (Commit each : launcher.getCommitSource().getCommitHistory(router.getSession(), monitor).getCommits()) {
            if ("first".equals(each.getName().trim())) {
                first = each;
            }
        }
        assertEquals(2, first.getSequenceNumber());

        // The edit input opens that history commit, and the OpenConfigTask run with the shared
        // monitor loads its text.
        final JunosConfigEditor input = (JunosConfigEditor) launcher.newCommitEditInput(router, first);
        input.runTask(new OpenConfigTask(input, input.getConfigurationSource()), monitor);
        assertTrue(((ConfigDocument) input.getConfigurationHolder()).getText().contains("domain-name a.example.net;"));
        // An input over a history commit and an input over the active configuration are both
        // read-only.
        assertTrue(new ConfigurationDocumentProvider().isReadOnly(input));
        assertTrue(new ConfigurationDocumentProvider().isReadOnly(new JunosConfigEditor(router, new ActiveConfiguration())));

        // Rolled back to, the commit's successor is undone; the options of the commit that follows
        // are those of a rollback (the source reads their defaults from the workbench's preferences).
        final CommitCreator source = launcher.createRollbackCommitSource(first);
        // The rollback options come from createRollbackOptions applied to options built with the
        // comment "first", and the rollback point is the successor of the commit rolled back to,
        // so undoing that successor leaves domain a in the candidate.
        final RollbackJob rollback = (RollbackJob) new CommitOptionsPreferences(
            new CommitOptionsPreferences(options("first")).createRollbackOptions()).createOperationWithPoint(router, null,
                null, null, OperationType.ROLLBACK, source.getRollbackTo().getSuccessor(), false, progress());
        rollback.executeOperation(rollback.createOperation(), monitor);
        assertTrue(candidate(router).contains("domain-name a.example.net;"), candidate(router));
    }

    /**
     * Sets the domain name in the candidate and commits it: with a comment as a plain commit, or
     * without, confirmed for one minute through the commit job the save wizard runs.
     */
    private void commit(Router router, String domain, String comment) throws Exception {
        // The cast gives access to runConfigCommand, which sends the set and commit commands
        // directly.
        final JunosCliSession session = (JunosCliSession) router.getSession();
        session.runConfigCommand(String.format("set system domain-name %s.example.net", domain), monitor);
        if (comment != null) {
            session.runConfigCommand("commit comment " + comment, monitor);
        } else {
            // The job runs synchronously, and an outcome severity of 0 is expected, with the
            // outcome's message shown if the assertion fails.
            final CommitJob job = (CommitJob) new CommitOptionsPreferences(options(null))
                .createOperation(router, null, null, null, OperationType.COMMIT, false, progress());
            job.run(monitor);
            assertEquals(0, job.getOutcome().getSeverity(), job.getOutcome().getMessage());
        }
    }

    /**
     * Commit is always requested; the commit is confirmed only when there is no comment, and a
     * confirmed commit always lasts one minute.
     */
    private static CommitOptions options(String comment) {
        final CommitOptions options = new CommitOptions();
        options.setShouldCommit(true);
        options.setCommitComment(comment);
        options.setCommitConfirmed(comment == null);
        options.setCommitConfirmedMinutes(1);
        return options;
    }

    private static GroupProgress progress() {
        return new GroupProgress("test", 1000);
    }

    /**
     * Reads the candidate configuration's system block through a configuration-mode show command.
     */
    private String candidate(Router router) {
        return ((JunosCliSession) router.getSession()).runConfigCommand("show system", monitor).getResponse();
    }

    /**
     * Starts the core plugin, then connects with a user name, a password and a 5000 ms connection
     * timeout. The router's id includes the port, so each test gets its own entry in
     * CommitConfirmManager, which looks confirmations up by router id.
     */
    private Router connect(int port) {
        JunosCorePlugin.getInstance().start();
        final DeviceProperties properties = new DeviceProperties();
        properties.setProperty("userName", "lab");
        properties.setProperty("password", "lab123");
        properties.setProperty("connectionTimeoutMillis", "5000");
        final Router router = new Router("r1-" + port,
            new com.ralletix.core.Router("r1", "127.0.0.1", port, properties, null));
        router.getSession().setConfigurationMode(SharedConfigMode.getInstance());
        // connect returns the session to use from now on, which replaces the one the Router was
        // created with.
        router.setSession(router.getSession().connect(router.getCredentials(), monitor));
        return router;
    }

    private static int startRouter(int minuteSeconds) throws Exception {
        final int port;
        // Binding port 0 yields a free port, which is released again before the router server
        // binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final Thread router = new Thread(() -> {
            try {
                RouterStandIn.main(new String[] {"--port", String.valueOf(port), "--user", "lab", "--password", "lab123",
                    "--minute-seconds", String.valueOf(minuteSeconds)});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // As a daemon thread the server does not keep the JVM alive after the tests, and any
        // failure in it ends only that thread.
        router.setDaemon(true);
        router.start();
        // The pause gives the server time to start listening before the test connects to it.
        Thread.sleep(300);
        return port;
    }
}
