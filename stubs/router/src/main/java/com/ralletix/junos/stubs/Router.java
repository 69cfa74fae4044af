package com.ralletix.junos.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralletix.junos.stubs.CommandLine.Word;

/**
 * What the router keeps between sessions: its active configuration and the shared candidate,
 * the commit history with the configuration of each commit, the timed rollback of a confirmed
 * commit and its broadcasts, the exclusive lock, its files and the sessions logged in.
 */
final class Router {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'").withZone(ZoneOffset.UTC);
    private static final int HISTORY_SIZE = 50;

    /** One commit: the configuration it made active and who made it, when, how and why. */
    record Commit(ConfigNode configuration, String user, String client, Instant time, String log, String notes) {
    }

    /** A problem "commit check" finds: the edit path, the statement and the message. */
    record Problem(String editPath, String statement, String message) {
    }

    final String hostName;
    final String user;
    final String password;
    final String version;
    final String model = "vmx";
    final CommandTree commands = new CommandTree();
    final FileStore files;
    final Set<CliSession> sessions = ConcurrentHashMap.newKeySet();
    /**
     * A minute of a confirmed commit lasts minuteMillis milliseconds here, not a fixed 60000 as on
     * a real router.
     */
    private final long minuteMillis;
    private final List<Commit> history = new ArrayList<>();
    private ConfigNode candidate;
    private CliSession exclusiveOwner;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "confirmed-commit");
        thread.setDaemon(true);
        return thread;
    });
    private final List<ScheduledFuture<?>> pendingRollback = new ArrayList<>();
    private ConfigNode beforeConfirmed;
    private long rollbackAt;

    Router(String hostName, String user, String password, String version, long minuteMillis) {
        this.hostName = hostName;
        this.user = user;
        this.password = password;
        this.version = version;
        this.minuteMillis = minuteMillis;
        this.files = new FileStore(user);
        ConfigNode initial = newConfiguration();
        try (InputStream in = Router.class.getResourceAsStream("initial.conf")) {
            ConfigParser.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), initial);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        setValue(initial, "version " + version);
        setValue(initial, "system host-name " + hostName);
        history.add(new Commit(initial, "root", "other", Instant.now(), "", ""));
        candidate = initial.copy();
    }

    private void setValue(ConfigNode root, String command) {
        List<Word> words = new CommandLine(command).words;
        Statements.set(root, Statements.resolve(root.definition, words, false));
    }

    /** The version as namespaces carry it: "12.3R6.6" gives "12.3R6". */
    String namespaceVersion() {
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(?:[A-Z]\\d+)?").matcher(version);
        return matcher.find() ? matcher.group() : version;
    }

    ConfigNode newConfiguration() {
        return new ConfigNode(ConfigNode.Kind.ROOT, null, null, 0, commands.root("statements"));
    }

    synchronized ConfigNode active() {
        return history.get(0).configuration();
    }

    synchronized ConfigNode sharedCandidate() {
        return candidate;
    }

    synchronized void replaceSharedCandidate(ConfigNode configuration) {
        candidate = configuration;
    }

    synchronized List<Commit> history() {
        return new ArrayList<>(history);
    }

    /** The configuration of the commit "rollback n" names. */
    synchronized ConfigNode rollback(int number) {
        if (number < 0 || number >= history.size()) {
            throw new CliError("error: Requested rollback " + number + " does not exist");
        }
        return history.get(number).configuration().copy();
    }

    /** Takes the exclusive lock; false when another session holds it. */
    synchronized boolean lock(CliSession session) {
        if (exclusiveOwner != null && exclusiveOwner != session) {
            return false;
        }
        exclusiveOwner = session;
        return true;
    }

    /** Whether another session holds the exclusive lock. */
    synchronized boolean lockedByOther(CliSession session) {
        return exclusiveOwner != null && exclusiveOwner != session;
    }

    synchronized void unlock(CliSession session) {
        if (exclusiveOwner == session) {
            exclusiveOwner = null;
        }
    }

    /** The configuration as "show" prints it: the last commit line, then its statements. */
    synchronized String text(ConfigNode configuration) {
        return text(configuration, history.get(0));
    }

    /** The configuration of a commit of the history as "show system rollback" prints it. */
    synchronized String rollbackText(int number) {
        return text(rollback(number), history.get(number));
    }

    private static String text(ConfigNode configuration, Commit last) {
        StringBuilder out = new StringBuilder("## Last commit: ").append(DATE_TIME.format(last.time()))
                .append(" by ").append(last.user()).append('\n');
        configuration.printChildren(out, 0);
        return out.toString();
    }

    /** The attributes of the {@code <configuration>} element that say when it was committed. */
    synchronized String commitAttributes() {
        Commit last = history.get(0);
        return " junos:commit-seconds=\"" + last.time().getEpochSecond() + "\" junos:commit-localtime=\""
                + DATE_TIME.format(last.time()) + "\" junos:commit-user=\"" + last.user() + "\"";
    }

    /** Checks a configuration as a commit would: BGP external groups need a peer AS, router ids are addresses. */
    static List<Problem> check(ConfigNode configuration) {
        List<Problem> problems = new ArrayList<>();
        ConfigNode routing = configuration.child("routing-options");
        ConfigNode routerId = routing != null ? routing.child("router-id") : null;
        if (routerId != null && !routerId.inactive && !routerId.name.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            problems.add(new Problem("[edit routing-options]", "router-id " + routerId.name, "Invalid router-id: " + routerId.name));
        }
        ConfigNode protocols = configuration.child("protocols");
        ConfigNode bgp = protocols != null ? protocols.child("bgp") : null;
        for (ConfigNode group : bgp != null && !bgp.inactive ? bgp.children : List.<ConfigNode>of()) {
            ConfigNode type = group.child("type");
            if (group.inactive || type == null || !type.name.equals("external") || group.child("peer-as") != null) {
                continue;
            }
            for (ConfigNode neighbor : group.children) {
                if (neighbor.keyword.equals("neighbor") && neighbor.child("peer-as") == null) {
                    problems.add(new Problem("[edit protocols bgp group " + group.name + "]", "neighbor " + neighbor.name,
                            "Missing mandatory statement: 'peer-as'"));
                }
            }
        }
        return problems;
    }

    /**
     * Makes the configuration active and records the commit. A confirmed commit is rolled back
     * after the given minutes unless another commit confirms it first.
     */
    synchronized Commit commit(ConfigNode configuration, String by, String log, Integer confirmedMinutes, boolean synchronize) {
        List<String> notes = new ArrayList<>();
        if (confirmedMinutes != null) {
            notes.add("commit confirmed, rollback in " + confirmedMinutes + "mins");
        }
        if (synchronize) {
            notes.add("synchronize");
        }
        ConfigNode previous = active();
        Commit commit = new Commit(configuration.copy(), by, "cli", Instant.now(), log, String.join("; ", notes));
        record(commit);
        pendingRollback.forEach(task -> task.cancel(false));
        pendingRollback.clear();
        if (confirmedMinutes != null) {
            if (beforeConfirmed == null) {
                beforeConfirmed = previous;
            }
            rollbackAt = System.currentTimeMillis() + confirmedMinutes * minuteMillis;
            if (confirmedMinutes > 1) {
                pendingRollback.add(timer.schedule(this::warn, (confirmedMinutes - 1) * minuteMillis, TimeUnit.MILLISECONDS));
            }
            pendingRollback.add(timer.schedule(this::rollBackUnconfirmed, confirmedMinutes * minuteMillis, TimeUnit.MILLISECONDS));
        } else {
            beforeConfirmed = null;
        }
        return commit;
    }

    private void record(Commit commit) {
        history.add(0, commit);
        while (history.size() > HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
    }

    /** The whole minutes left before a confirmed commit is rolled back, or 0 when none is pending. */
    synchronized int minutesToRollback() {
        if (beforeConfirmed == null) {
            return 0;
        }
        long left = rollbackAt - System.currentTimeMillis();
        return (int) Math.max(1, (left + minuteMillis - 1) / minuteMillis);
    }

    private void warn() {
        String from = "Broadcast Message from root@" + hostName;
        String when = "(no tty) at " + DATE_TIME.format(Instant.now()) + "...";
        broadcast("\r" + " ".repeat(40) + "\r\r\n" + from + "\007\007\r\r\n" + when + "\r\r\n\r\r\n"
                + "commit confirmed will be rolled back in 1 minute\r\r\n");
    }

    private void rollBackUnconfirmed() {
        synchronized (this) {
            if (beforeConfirmed == null) {
                return;
            }
            record(new Commit(beforeConfirmed.copy(), "root", "other", Instant.now(), "", "automatic rollback"));
            candidate = beforeConfirmed.copy();
            beforeConfirmed = null;
            pendingRollback.clear();
        }
        broadcast("\r\r\n\007\007\007Broadcast Message from root@" + hostName + " (no tty) at "
                + DATE_TIME.format(Instant.now()) + "...\r\r\nCommit was not confirmed; automatic rollback complete.\r\r\nEOF\r\r\n");
    }

    private void broadcast(String message) {
        for (CliSession session : sessions) {
            session.broadcast(message);
        }
    }
}
