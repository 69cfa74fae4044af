/*
 * Interprets one configuration-mode command line against the session's candidate tree. execute
 * dispatches on the first word. steps puts the session's edit path in front of the resolved words,
 * so every statement is named from the current edit level. edit, up, top and exit change that
 * shared path. show and commit build their text and XML replies side by side.
 */
package com.ralletix.junos.stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.ralletix.junos.stubs.CliSession.Reply;
import com.ralletix.junos.stubs.CommandLine.Word;
import com.ralletix.junos.stubs.Telnet.End;
import com.ralletix.junos.stubs.Telnet.Input;

/**
 * The configuration mode commands, applied to the session's candidate: set (with the double
 * password prompt of a plain text password), delete, activate, deactivate, protect, unprotect,
 * annotate, insert, rename, edit, up, top, exit, show, commit, rollback, load override terminal
 * and run.
 */
final class Configuration {

    private final CliSession session;
    private final Router router;

    Configuration(CliSession session) {
        this.session = session;
        this.router = session.router;
    }

    /** Runs the command; null when the session ends. */
    Reply execute(CommandLine command) throws IOException {
        String verb = command.word(0);
        List<Word> rest = command.from(1);
        ConfigNode candidate = session.candidate();
        switch (verb) {
        case "set":
            List<Statements.Step> set = steps(rest, false);
            if (!rest.isEmpty() && rest.get(rest.size() - 1).text().equals("plain-text-password")) {
                set = steps(secretWords(rest), false);
            }
            Statements.set(candidate, set);
            return Reply.NONE;
        case "delete":
            Statements.delete(candidate, steps(rest, true));
            return Reply.NONE;
        case "activate", "deactivate":
            existing(candidate, rest, command).inactive = verb.equals("deactivate");
            return Reply.NONE;
        case "protect", "unprotect":
            existing(candidate, rest, command).protect = verb.equals("protect");
            return Reply.NONE;
        case "annotate":
            if (rest.size() < 2) {
                throw new CliError(end(command), "syntax error, expecting <comment-string>.");
            }
            String note = rest.get(rest.size() - 1).text();
            existing(candidate, rest.subList(0, rest.size() - 1), command).annotation = note.isEmpty() ? null : note;
            return Reply.NONE;
        case "insert":
            int position = indexOf(rest, "before", "after");
            Statements.insert(candidate, steps(rest.subList(0, position), false), rest.get(position).text().equals("before"),
                    rest.subList(position + 1, rest.size()));
            return Reply.NONE;
        case "rename":
            int to = indexOf(rest, "to");
            Statements.rename(candidate, steps(rest.subList(0, to), true), rest.subList(to + 1, rest.size()));
            return Reply.NONE;
        case "edit":
            List<Statements.Step> path = steps(rest, false);
            if (!path.isEmpty() && !path.get(path.size() - 1).container()) {
                throw new CliError(rest.get(rest.size() - 1).column(), "syntax error.");
            }
            Statements.set(candidate, path);
            session.editPath.clear();
            session.editPath.addAll(path);
            return Reply.NONE;
        case "up":
            up(rest.isEmpty() ? 1 : Operational.parseNumber(command, 1));
            return Reply.NONE;
        case "top":
            session.editPath.clear();
            return Reply.NONE;
        case "exit", "quit":
            if (session.editPath.isEmpty() || command.word(1).equals("configuration-mode")) {
                return session.leaveConfiguration();
            }
            up(1);
            return Reply.NONE;
        case "show":
            return show(session, candidate, session.editPath, rest);
        case "commit":
            return commit(command);
        case "rollback":
            session.replaceCandidate(router.rollback(rest.isEmpty() ? 0 : Operational.parseNumber(command, 1)));
            return new Reply("load complete\n", "    <load-configuration-results>\n        <load-success/>\n    </load-configuration-results>\n");
        case "load":
            if (!command.join(1).equals("override terminal")) {
                throw new CliError(rest.isEmpty() ? end(command) : rest.get(0).column(), "syntax error.");
            }
            return loadOverride(session.displayXml(command));
        case "run", "help":
            Reply reply = session.runOperational(command, verb.equals("run") ? 1 : 0);
            return reply != null ? reply : Reply.NONE;
        default:
            throw new CliError(command.words.get(0).column(), "unknown command.");
        }
    }

    /** The statement the words name below the edit level, which must exist. */
    private ConfigNode existing(ConfigNode candidate, List<Word> words, CommandLine command) {
        if (words.isEmpty()) {
            throw new CliError(end(command), "syntax error, expecting <statement>.");
        }
        return last(Statements.findExisting(candidate, steps(words, true)));
    }

    private static ConfigNode last(List<ConfigNode> chain) {
        return chain.get(chain.size() - 1);
    }

    private static int end(CommandLine command) {
        Word last = command.words.get(command.words.size() - 1);
        return last.column() + last.text().length() + 1;
    }

    private static int indexOf(List<Word> words, String... separators) {
        for (int i = 1; i < words.size() - 1; i++) {
            if (List.of(separators).contains(words.get(i).text())) {
                return i;
            }
        }
        Word last = words.isEmpty() ? new Word("", 0) : words.get(words.size() - 1);
        throw new CliError(last.column() + last.text().length() + 1, "syntax error, expecting '" + separators[0] + "'.");
    }

    /** The statements the words name below the current edit level, with that level's own. */
    private List<Statements.Step> steps(List<Word> words, boolean valueOptional) {
        List<Statements.Step> steps = new ArrayList<>(session.editPath);
        CommandTree.Node from = steps.isEmpty() ? router.commands.root("statements") : steps.get(steps.size() - 1).definition();
        steps.addAll(Statements.resolve(from, words, valueOptional));
        return steps;
    }

    private void up(int levels) {
        for (int i = 0; i < levels && !session.editPath.isEmpty(); i++) {
            session.editPath.remove(session.editPath.size() - 1);
        }
    }

    /**
     * A plain text password is asked for twice, with no echo, and kept only as its encrypted
     * form: the words then set "encrypted-password" instead.
     */
    private List<Word> secretWords(List<Word> words) throws IOException {
        Telnet telnet = session.telnet;
        telnet.write("New password:");
        Input first = telnet.readLine("", "", false, false);
        telnet.write("\r\nRetype new password:");
        Input second = telnet.readLine("", "", false, false);
        telnet.write("\r\n");
        if (first.end() == End.EOF || second.end() == End.EOF) {
            throw new UncheckedIOException(new IOException("connection closed"));
        }
        if (!first.text().equals(second.text())) {
            throw new CliError("error: Passwords do not match");
        }
        List<Word> secret = new ArrayList<>(words.subList(0, words.size() - 1));
        Word plain = words.get(words.size() - 1);
        secret.add(new Word("encrypted-password", plain.column()));
        secret.add(new Word(encrypt(first.text()), plain.column()));
        return secret;
    }

    private static String encrypt(String password) {
        try {
            byte[] salt = new byte[6];
            new SecureRandom().nextBytes(salt);
            String saltText = Base64.getEncoder().withoutPadding().encodeToString(salt);
            // The "$5$" value here is a single SHA-256 digest of the salt text and the password,
            // in standard Base64. The crypt(3) SHA-256 scheme that this prefix names runs
            // thousands of rounds and uses its own encoding, so these strings do not verify as
            // that scheme.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((saltText + password).getBytes(StandardCharsets.UTF_8));
            return "$5$" + saltText + "$" + Base64.getEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows a configuration, or the statement the words name below the base path, as text and
     * as a {@code <configuration>} document.
     */
    static Reply show(CliSession session, ConfigNode root, List<Statements.Step> base, List<Word> words) {
        CommandTree.Node from = base.isEmpty() ? root.definition : base.get(base.size() - 1).definition();
        List<Statements.Step> steps = new ArrayList<>(base);
        steps.addAll(Statements.resolve(from, words, true));
        List<ConfigNode> chain = Statements.find(root, steps);
        StringBuilder text = new StringBuilder();
        StringBuilder xml = new StringBuilder("    <configuration").append(session.router.commitAttributes()).append(">\n");
        if (chain != null) {
            ConfigNode target = last(chain);
            boolean whole = target == root;
            if (whole) {
                text.append(session.router.text(root));
            } else if (target.children.isEmpty() && !words.isEmpty()) {
                target.print(text, 0);
            } else {
                target.printChildren(text, 0);
            }
            for (int i = 1; i < chain.size() - 1; i++) {
                ConfigNode node = chain.get(i);
                xml.append("    ".repeat(i + 1)).append('<').append(node.keyword).append(">\n");
                if (node.name != null) {
                    xml.append(Xml.element(i + 2, "name", node.name));
                }
            }
            if (whole) {
                root.children.forEach(child -> child.printXml(xml, 2));
            } else {
                target.printXml(xml, chain.size());
            }
            for (int i = chain.size() - 2; i >= 1; i--) {
                xml.append("    ".repeat(i + 1)).append("</").append(chain.get(i).keyword).append(">\n");
            }
        }
        return new Reply(text.toString(), xml.append("    </configuration>\n").toString());
    }

    private Reply commit(CommandLine command) {
        boolean check = false;
        boolean synchronize = false;
        boolean andQuit = false;
        Integer confirmed = null;
        String comment = "";
        for (int i = 1; i < command.words.size(); i++) {
            switch (command.word(i)) {
            case "check" -> check = true;
            case "synchronize" -> synchronize = true;
            case "and-quit" -> andQuit = true;
            case "confirmed" -> {
                confirmed = 10;
                if (command.word(i + 1).matches("\\d+")) {
                    confirmed = Operational.parseNumber(command, ++i);
                    if (confirmed < 1 || confirmed > 65535) {
                        throw new CliError(command.words.get(i).column(), "error: value is not within range (1..65535)");
                    }
                }
            }
            case "comment" -> {
                if (++i >= command.words.size()) {
                    throw new CliError(end(command), "syntax error, expecting <comment-string>.");
                }
                comment = command.word(i);
            }
            default -> throw new CliError(command.words.get(i).column(), "syntax error.");
            }
        }
        if (!check && router.lockedByOther(session)) {
            throw new CliError("error: configuration database locked by another user");
        }
        List<Router.Problem> problems = Router.check(session.candidate());
        StringBuilder text = new StringBuilder();
        StringBuilder xml = new StringBuilder("    <commit-results>\n        <routing-engine junos:style=\"normal\">\n")
                .append(Xml.element(3, "name", "re0"));
        for (Router.Problem problem : problems) {
            text.append(problem.editPath()).append("\n  '").append(problem.statement()).append("'\n    ").append(problem.message()).append('\n');
            xml.append(Xml.problem(3, "error", "edit-path", problem.editPath(), "statement", problem.statement(), "message", problem.message()));
        }
        if (!problems.isEmpty()) {
            text.append("error: configuration check-out failed\n");
            xml.append(Xml.problem(3, "error", "message", "configuration check-out failed"));
        } else if (check) {
            text.append("configuration check succeeds\n");
            xml.append("            <commit-check-success/>\n");
        } else {
            router.commit(session.candidate(), session.user, comment, confirmed, synchronize);
            if (confirmed != null) {
                text.append("commit confirmed will be automatically rolled back in ").append(confirmed).append(" minutes unless confirmed\n");
            }
            text.append("commit complete\n");
            xml.append("            <commit-success/>\n");
        }
        xml.append("        </routing-engine>\n    </commit-results>\n");
        Reply reply = new Reply(text.toString(), xml.toString());
        if (andQuit && problems.isEmpty() && !check) {
            return new Reply(reply.text() + session.leaveConfiguration().text(), reply.xml());
        }
        return reply;
    }

    /**
     * Reads a configuration from the terminal up to Ctrl-D at the start of a line and puts it
     * in place of the candidate, with the statements that could not be read left out. With
     * "| display xml" the reply is one document: the request first, then the results.
     */
    private Reply loadOverride(boolean xml) throws IOException {
        Telnet telnet = session.telnet;
        String namespaceVersion = router.namespaceVersion();
        if (xml) {
            telnet.write(Xml.replyStart(namespaceVersion).replace("\n", "\r\n") + "    <rpc>\r\n"
                    + "        <load-configuration action=\"override\" format=\"text\"/>\r\n    </rpc>");
        } else {
            telnet.write("[Type ^D at a new line to end input]\r\n");
        }
        StringBuilder text = new StringBuilder();
        Input line;
        do {
            line = telnet.readLine("", "", true, false);
            text.append(line.text()).append('\n');
        } while (line.end() == End.ENTER);
        if (line.end() == End.EOF) {
            throw new UncheckedIOException(new IOException("connection closed"));
        }
        ConfigNode loaded = router.newConfiguration();
        List<ConfigParser.Problem> problems = ConfigParser.parse(text.toString(), loaded).problems;
        session.replaceCandidate(loaded);
        StringBuilder out = new StringBuilder();
        StringBuilder results = new StringBuilder("    <load-configuration-results>\n");
        for (ConfigParser.Problem problem : problems) {
            out.append("terminal:").append(problem.line()).append(":(").append(problem.column()).append(") syntax error: ")
                    .append(problem.token()).append("\n  ").append(problem.editPath()).append("\n    '").append(problem.statement())
                    .append("'\n      ").append(problem.message()).append('\n');
            results.append(Xml.problem(2, "error", "line-number", String.valueOf(problem.line()), "column",
                    String.valueOf(problem.column()), "token", problem.token(), "edit-path", problem.editPath(), "statement",
                    problem.statement(), "message", problem.message()));
        }
        out.append(problems.isEmpty() ? "load complete\n" : "load complete (" + problems.size() + " errors)\n");
        results.append(problems.isEmpty() ? "        <load-success/>\n" : Xml.element(2, "load-error-count", String.valueOf(problems.size())));
        results.append("    </load-configuration-results>\n");
        if (xml) {
            telnet.write(Telnet.lines("\n" + results + "</rpc-reply>"));
            return Reply.PRINTED;
        }
        return Reply.text(out.toString());
    }
}
