package com.ralletix.junos.stubs;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.ralletix.junos.stubs.CliSession.Reply;
import com.ralletix.junos.stubs.Router.Commit;

/**
 * The operational commands: configure, show (configuration, version, route summary, system
 * commit and rollback), file list and show, help, set cli, start shell, junoscript, exit. Each
 * is first checked against the command tree, so an unknown word is answered with a caret.
 */
final class Operational {

    private final CliSession session;
    private final Router router;

    Operational(CliSession session) {
        this.session = session;
        this.router = session.router;
    }

    /**
     * Runs the command whose words start at the given index (after "run" in configuration
     * mode).
     *
     * @return what it printed, or null when the session ends
     */
    Reply execute(CommandLine command, int first) {
        check(command, first);
        String words = command.join(first);
        String argument = command.word(first + 2);
        if (words.startsWith("configure")) {
            return session.enterConfiguration(command.word(first + 1));
        } else if (words.equals("exit") || words.equals("quit")) {
            return null;
        } else if (words.startsWith("file list")) {
            return fileList(argument.isEmpty() ? "~" : argument);
        } else if (words.startsWith("file show")) {
            String text = router.files.read(FileStore.absolute(argument, session.user));
            if (text == null) {
                throw new CliError("error: could not resolve file: " + argument);
            }
            return Reply.text(text);
        } else if (words.startsWith("help")) {
            return help(command.word(first + 1), command.join(first + 2));
        } else if (words.equals("junoscript")) {
            return new JunoscriptSession(session).run() ? Reply.PRINTED : null;
        } else if (words.startsWith("set cli")) {
            String value = command.word(first + 3);
            // The stub only prints the confirmation and keeps no setting, so the value has no
            // effect on later output; Junos applies the screen length, width or terminal type to
            // the session. Any third word other than the two widths is answered as a terminal
            // type.
            return Reply.text(switch (command.word(first + 2)) {
            case "screen-length" -> "Screen length set to " + value;
            case "screen-width" -> "Screen width set to " + value;
            default -> "Terminal type set to " + value;
            });
        } else if (words.startsWith("show configuration")) {
            return Configuration.show(session, router.active(), List.of(), command.from(first + 2));
        } else if (words.equals("show route summary")) {
            return routeSummary();
        } else if (words.equals("show system commit")) {
            return commitHistory();
        } else if (words.startsWith("show system rollback")) {
            return Reply.text(router.rollbackText(parseNumber(command, first + 3)));
        } else if (words.startsWith("show version")) {
            return version(words.endsWith("haiku"));
        } else if (words.equals("start shell")) {
            new Shell(session).run();
            return Reply.PRINTED;
        }
        throw new CliError(command.words.get(first).column(), "unknown command.");
    }

    /** Follows the words through the command tree; a word that fits nowhere gets the caret. */
    private void check(CommandLine command, int first) {
        List<String> words = command.texts(first);
        CommandTree.Node[] reached = new CommandTree.Node[1];
        int bad = CommandTree.walk(router.commands.root("operational"), words, reached);
        if (bad == 0) {
            throw new CliError(command.words.get(first).column(), "unknown command.");
        } else if (bad > 0) {
            throw new CliError(command.words.get(first + bad).column(), "syntax error, expecting <command>.");
        } else if (!reached[0].executable() && !reached[0].statement) {
            CommandLine.Word last = command.words.get(command.words.size() - 1);
            throw new CliError(last.column() + last.text().length() + 1, "syntax error, expecting <command>.");
        }
    }

    static int parseNumber(CommandLine command, int index) {
        try {
            return Integer.parseInt(command.word(index));
        } catch (NumberFormatException e) {
            throw new CliError(index < command.words.size() ? command.words.get(index).column() : -1, "syntax error, expecting <number>.");
        }
    }

    private Reply version(boolean haiku) {
        String release = "JUNOS Software Release [" + router.version + "]";
        // The text holds only the host name, the model and one release line, while Junos's show
        // version also lists its installed software packages.
        String text = "Hostname: " + router.hostName + "\nModel: " + router.model + "\n" + release + "\n";
        StringBuilder xml = new StringBuilder("    <software-information>\n")
                .append(Xml.element(2, "host-name", router.hostName))
                .append(Xml.element(2, "product-model", router.model))
                .append(Xml.element(2, "product-name", router.model))
                .append("        <package-information>\n")
                .append(Xml.element(3, "name", "junos"))
                .append(Xml.element(3, "comment", release))
                .append("        </package-information>\n");
        if (haiku) {
            String poem = "IS-IS sleeps.\n    BGP peers are quiet.\n        Something must be wrong.";
            text += "\n        " + poem.replace("\n", "\n        ") + "\n";
            xml.append("        <haiku>\n").append(Xml.element(3, "content", poem)).append("        </haiku>\n");
        }
        return new Reply(text, xml.append("    </software-information>\n").toString());
    }

    /**
     * The route summary of the active configuration: its router id (the configured one, else
     * the first interface address) and a count of its direct and static routes.
     */
    private Reply routeSummary() {
        ConfigNode active = router.active();
        String routerId = null;
        ConfigNode routing = active.child("routing-options");
        if (routing != null && routing.child("router-id") != null && !routing.child("router-id").inactive) {
            routerId = routing.child("router-id").name;
        }
        List<String> addresses = new java.util.ArrayList<>();
        collectAddresses(active.child("interfaces"), addresses);
        if (routerId == null && !addresses.isEmpty()) {
            routerId = addresses.get(0).replaceAll("/.*", "");
        }
        ConfigNode statics = routing != null ? routing.child("static") : null;
        // The count is made up from the configuration, not read from a routing table: each active
        // interface address adds two routes and each child of static adds one, so two addresses
        // and one static route give 5. Junos reports its real inet.0 and other tables, with a
        // breakdown per protocol, which this stub does not give.
        int routes = addresses.size() * 2 + (statics != null ? statics.children.size() : 0);
        String text = (routerId != null ? "Router ID: " + routerId + "\n\n" : "")
                + "inet.0: " + routes + " destinations, " + routes + " routes (" + routes + " active, 0 holddown, 0 hidden)\n";
        String xml = "    <route-summary-information xmlns=\"" + Xml.routingNamespace(router.namespaceVersion()) + "\">\n"
                + (routerId != null ? Xml.element(2, "router-id", routerId) : "")
                + "        <route-table>\n" + Xml.element(3, "table-name", "inet.0")
                + Xml.element(3, "destination-count", String.valueOf(routes))
                + Xml.element(3, "total-route-count", String.valueOf(routes))
                + Xml.element(3, "active-route-count", String.valueOf(routes))
                + "        </route-table>\n    </route-summary-information>\n";
        return new Reply(text, xml);
    }

    private static void collectAddresses(ConfigNode node, List<String> addresses) {
        if (node == null || node.inactive) {
            return;
        }
        if (node.kind == ConfigNode.Kind.KEYED && node.keyword.equals("address") && node.name.contains(".")) {
            addresses.add(node.name);
        }
        node.children.forEach(child -> collectAddresses(child, addresses));
    }

    private Reply commitHistory() {
        StringBuilder text = new StringBuilder();
        StringBuilder xml = new StringBuilder("    <commit-information>\n");
        List<Commit> history = router.history();
        for (int i = 0; i < history.size(); i++) {
            Commit commit = history.get(i);
            String date = Router.DATE_TIME.format(commit.time());
            text.append(String.format("%-3d %s by %s via %s %s%n", i, date, commit.user(), commit.client(), commit.notes()).stripTrailing()).append('\n');
            if (!commit.log().isEmpty()) {
                text.append("    ").append(commit.log()).append('\n');
            }
            xml.append("        <commit-history>\n").append(Xml.element(3, "sequence-number", String.valueOf(i)))
                    .append(Xml.element(3, "user", commit.user())).append(Xml.element(3, "client", commit.client()))
                    .append("            <date-time junos:seconds=\"").append(commit.time().getEpochSecond()).append("\">")
                    .append(date).append("</date-time>\n");
            if (!commit.notes().isEmpty()) {
                xml.append(Xml.element(3, "comment", commit.notes()));
            }
            if (!commit.log().isEmpty()) {
                xml.append(Xml.element(3, "log", commit.log()));
            }
            xml.append("        </commit-history>\n");
        }
        return new Reply(text.toString(), xml.append("    </commit-information>\n").toString());
    }

    private Reply fileList(String path) {
        String absolute = FileStore.absolute(path, session.user);
        List<String> found = router.files.list(absolute);
        StringBuilder xml = new StringBuilder("    <directory-list root-path=\"").append(Xml.escape(path)).append("\">\n");
        if (found.isEmpty()) {
            String message = path + ": No such file or directory";
            xml.append(Xml.element(2, "output", message)).append("    </directory-list>\n");
            return new Reply(message + "\n", xml.toString());
        }
        StringBuilder text = new StringBuilder();
        String directory = null;
        for (String name : found) {
            String parent = FileStore.parent(name);
            if (!parent.equals(directory)) {
                xml.append(directory != null ? "        </directory>\n" : "").append("        <directory name=\"")
                        .append(Xml.escape(parent)).append("\">\n");
                text.append(parent).append(":\n");
                directory = parent;
            }
            String suffix = router.files.isDirectory(name) ? "/" : "";
            xml.append("            <file-information>\n").append(Xml.element(4, "file-name", name + suffix))
                    .append("            </file-information>\n");
            text.append(name.substring(parent.length()).replaceFirst("^/", "")).append(suffix).append('\n');
        }
        return new Reply(text.toString(), xml.append("        </directory>\n    </directory-list>\n").toString());
    }

    private Reply help(String kind, String topic) {
        if (kind.equals("apropos")) {
            Pattern pattern;
            try {
                pattern = Pattern.compile(topic);
            } catch (PatternSyntaxException e) {
                pattern = Pattern.compile(Pattern.quote(topic));
            }
            return Reply.text(String.join("\n", router.commands.apropos(pattern)) + "\n");
        }
        String description = router.commands.describe(topic);
        if (description == null) {
            throw new CliError("error: no help available for " + topic);
        }
        return Reply.text(topic + ": " + description + "\n");
    }
}
