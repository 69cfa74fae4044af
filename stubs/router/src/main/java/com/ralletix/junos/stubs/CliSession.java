package com.ralletix.junos.stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import com.ralletix.junos.stubs.Telnet.End;
import com.ralletix.junos.stubs.Telnet.Input;

/**
 * One telnet connection to the router: the login, the banner, the prompt loop of the
 * operational and configuration modes with "?" completion, the pipes after a command
 * ("| count", "| display xml") and the error replies with their caret line.
 */
final class CliSession implements Runnable {

    /** What a command printed: its text, and the elements of its XML reply when it has one. */
    record Reply(String text, String xml) {
        static final Reply NONE = new Reply("", null);
        /** What a command that printed its own reply, or handed the terminal on, gives back. */
        static final Reply PRINTED = new Reply("", null);

        static Reply text(String text) {
            return new Reply(text, null);
        }
    }

    final Router router;
    final String user;
    Telnet telnet;
    private final Socket socket;
    private final Operational operational;
    private final Configuration configuration;
    private boolean configMode;
    private boolean exclusive;
    private ConfigNode privateCandidate;
    private volatile boolean atTerminal;
    final List<Statements.Step> editPath = new ArrayList<>();

    CliSession(Router router, Socket socket) {
        this.router = router;
        this.socket = socket;
        this.user = router.user;
        this.operational = new Operational(this);
        this.configuration = new Configuration(this);
    }

    @Override
    public void run() {
        try (socket) {
            telnet = new Telnet(socket);
            if (!login()) {
                return;
            }
            router.sessions.add(this);
            atTerminal = true;
            telnet.write("--- JUNOS " + router.version + " built 2014-03-13 06:59:05 UTC\r\n");
            promptLoop();
        } catch (IOException | UncheckedIOException e) {
            // The client went away; its session ends with the connection.
        } finally {
            router.sessions.remove(this);
            router.unlock(this);
        }
    }

    /** Asks for user and password until they are right, three times at most. */
    private boolean login() throws IOException {
        telnet.write("\r\n" + router.hostName + " (ttyp0)\r\n\r\n");
        for (int attempt = 0; attempt < 3; attempt++) {
            telnet.write("login: ");
            Input name = telnet.readLine("login: ", "", true, false);
            telnet.write("Password:");
            Input password = telnet.readLine("Password:", "", false, false);
            telnet.write("\r\n");
            if (name.end() == End.EOF || password.end() == End.EOF) {
                return false;
            }
            if (name.text().equals(router.user) && password.text().equals(router.password)) {
                return true;
            }
            telnet.write("Login incorrect\r\n");
        }
        return false;
    }

    /**
     * Reads and runs command lines. What a command prints goes out with the prompt that follows
     * it in one piece, so that a client never sees the end of the output without the prompt.
     */
    private void promptLoop() throws IOException {
        String output = "";
        String typed = "";
        boolean blankLine = false;
        while (true) {
            telnet.write(Telnet.lines(output) + promptLines(typed, blankLine));
            Input input = telnet.readLine(prompt(), typed, true, true);
            output = "";
            typed = "";
            blankLine = true;
            if (input.end() == End.EOF) {
                return;
            } else if (input.end() == End.QUESTION) {
                output = complete(input.text());
                typed = input.text();
                blankLine = false;
            } else if (input.end() == End.ENTER) {
                output = execute(input.text());
                if (output == null) {
                    return;
                }
            }
        }
    }

    String prompt() {
        return user + "@" + router.hostName + (configMode ? "# " : "> ");
    }

    /** The "[edit ...]" line of the configuration prompt. */
    String editLine() {
        StringBuilder line = new StringBuilder("[edit");
        for (Statements.Step step : editPath) {
            line.append(' ').append(step.text());
        }
        return line.append(']').toString();
    }

    /** The prompt with the lines above it and the text already typed after it. */
    private String promptLines(String typed, boolean blankLine) {
        StringBuilder out = new StringBuilder(blankLine ? "\r\n" : "");
        if (configMode) {
            int minutes = router.minutesToRollback();
            if (minutes > 0) {
                out.append("# commit confirmed will be rolled back in ").append(minutes).append(minutes == 1 ? " minute" : " minutes").append("\r\n");
            }
            out.append(editLine()).append("\r\n");
        }
        return out.append(prompt()).append(typed).toString();
    }

    /** Runs a command line and gives what it prints; null when the session ends. */
    private String execute(String line) throws IOException {
        CommandLine command = new CommandLine(line);
        if (command.words.isEmpty()) {
            return "";
        }
        try {
            Reply reply = configMode ? configuration.execute(command) : operational.execute(command, 0);
            if (reply == null) {
                return null;
            }
            return reply == Reply.PRINTED ? "" : render(reply, command.pipes);
        } catch (CliError e) {
            String caret = e.column >= 0 ? " ".repeat(prompt().length() + e.column) + "^\n" : "";
            return caret + e.getMessage() + "\n";
        }
    }

    boolean displayXml(CommandLine command) {
        return command.pipes.contains("display xml");
    }

    /** Applies the pipes: "display xml" gives the XML reply, "count" the number of lines. */
    private String render(Reply reply, List<String> pipes) {
        String text = reply.text();
        for (String pipe : pipes) {
            if (pipe.equals("display xml")) {
                String body = reply.xml() != null ? reply.xml() : "    <output>\n" + Xml.escape(reply.text()) + "    </output>\n";
                text = Xml.reply(router.namespaceVersion(), body, configMode ? editLine() : null) + "\n";
            } else if (pipe.equals("count")) {
                long lines = text.lines().count();
                text = "Count: " + lines + " lines\n";
            } else if (!pipe.equals("no-more")) {
                // Only "display xml", "count" and "no-more" exist here. Junos also has pipes such
                // as "match" and "except", which this stub refuses as syntax errors.
                throw new CliError("syntax error, expecting <command>: " + pipe);
            }
        }
        return text;
    }

    /** The "Possible completions:" of a line typed up to "?". */
    private String complete(String typed) {
        CommandLine line = new CommandLine(typed);
        if (!line.pipes.isEmpty()) {
            return "Possible completions:\n  count                Count occurrences\n  display              Show additional kinds of information\n"
                    + "  no-more              Don't paginate output\n";
        }
        List<String> words = new ArrayList<>(line.texts(0));
        String prefix = !typed.isEmpty() && !typed.endsWith(" ") && !words.isEmpty() ? words.remove(words.size() - 1) : "";
        CommandTree.Node from = router.commands.root(configMode ? "configuration" : "operational");
        CommandTree.Node verb = words.isEmpty() ? null : from.keyword(words.get(0));
        int skipped = 0;
        // Below the top, a verb that takes statements completes them from the edit level.
        if (configMode && !editPath.isEmpty() && verb != null && "statements".equals(verb.link)) {
            from = editPath.get(editPath.size() - 1).definition();
            words.remove(0);
            skipped = 1;
        }
        CommandTree.Node[] reached = new CommandTree.Node[1];
        int bad = CommandTree.walk(from, words, reached);
        if (bad >= 0) {
            return " ".repeat(prompt().length() + line.words.get(bad + skipped).column()) + "^\nsyntax error.\n";
        }
        List<String> lines = CommandTree.completions(reached[0], prefix);
        return lines.isEmpty() ? "No valid completions\n" : "Possible completions:\n" + String.join("\n", lines) + "\n";
    }

    /** Enters configuration mode in the shared, private or exclusive database. */
    Reply enterConfiguration(String database) {
        if (database.equals("exclusive") && !router.lock(this)) {
            throw new CliError("error: configuration database locked by another user");
        }
        exclusive = database.equals("exclusive");
        privateCandidate = database.equals("private") ? router.active().copy() : null;
        configMode = true;
        editPath.clear();
        String text = "Entering configuration mode\n";
        if (changed()) {
            text += "The configuration has been changed but not committed\n";
        }
        return Reply.text(text);
    }

    Reply leaveConfiguration() {
        String text = changed() ? "The configuration has been changed but not committed\n" : "";
        configMode = false;
        privateCandidate = null;
        if (exclusive) {
            router.unlock(this);
        }
        editPath.clear();
        return Reply.text(text + "Exiting configuration mode\n");
    }

    /** Runs an operational command whose words start at the index, as "run" does. */
    Reply runOperational(CommandLine command, int first) {
        return operational.execute(command, first);
    }

    ConfigNode candidate() {
        return privateCandidate != null ? privateCandidate : router.sharedCandidate();
    }

    void replaceCandidate(ConfigNode configuration) {
        if (privateCandidate != null) {
            privateCandidate = configuration;
        } else {
            router.replaceSharedCandidate(configuration);
        }
    }

    /** Whether the candidate differs from the active configuration. */
    boolean changed() {
        StringBuilder candidateText = new StringBuilder();
        StringBuilder activeText = new StringBuilder();
        candidate().printChildren(candidateText, 0);
        router.active().printChildren(activeText, 0);
        return !candidateText.toString().equals(activeText.toString());
    }

    /** Shows or hides broadcasts: they reach only a session at its terminal, not one speaking XML. */
    void setAtTerminal(boolean atTerminal) {
        this.atTerminal = atTerminal;
    }

    /** Writes a broadcast message among whatever the session is printing. */
    void broadcast(String message) {
        if (atTerminal) {
            telnet.write(message);
        }
    }
}
