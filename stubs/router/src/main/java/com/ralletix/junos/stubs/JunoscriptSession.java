package com.ralletix.junos.stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralletix.junos.stubs.CliSession.Reply;

/**
 * The JUNOScript session "junoscript" starts: the session start comment, the user comment that
 * answers the client's {@code <junoscript>} hello, and an {@code <rpc-reply>} for each
 * {@code <rpc>}: the configuration schema, the configuration, a CLI command, the RPCs of a few
 * show commands, and the end of the session.
 */
final class JunoscriptSession {

    /** RPCs that stand for an operational command. */
    private static final Map<String, String> COMMANDS = Map.of(
            "get-software-information", "show version",
            "get-route-summary-information", "show route summary",
            "get-commit-information", "show system commit");

    private final CliSession session;
    private final Router router;
    private final Telnet telnet;

    JunoscriptSession(CliSession session) {
        this.session = session;
        this.router = session.router;
        this.telnet = session.telnet;
    }

    /** Answers RPCs until the session ends; false when it ended the whole connection. */
    boolean run() {
        session.setAtTerminal(false);
        String version = router.namespaceVersion();
        telnet.write("<?xml version=\"1.0\" encoding=\"us-ascii\"?>\n<junoscript xmlns=\"" + Xml.XNM_NAMESPACE + "\" xmlns:junos=\""
                + Xml.junosNamespace(version) + "\" os=\"JUNOS\" release=\"" + router.version + "\" hostname=\"" + router.hostName
                + "\" version=\"1.0\">\n");
        startSession();
        StringBuilder buffer = new StringBuilder();
        try {
            for (int c = telnet.read(); c >= 0; c = telnet.read()) {
                buffer.append((char) c);
                if (c != '>' && c != '\n') {
                    continue;
                }
                String text = buffer.toString();
                if (text.matches("(?s).*<junoscript[^>]*>") && !text.contains("</junoscript>")) {
                    // The user comment ends the reply to the hello; nothing follows it on its line.
                    telnet.write("<!-- user " + session.user + ", class j-super-user -->");
                    buffer.setLength(0);
                } else if (text.matches("\\s*(run )?junoscript\n")) {
                    // A client that asks for the session again is told it has begun.
                    startSession();
                    buffer.setLength(0);
                } else if (text.contains("</junoscript>")) {
                    telnet.write("</junoscript>\n");
                    return true;
                } else if (text.endsWith("</rpc>") || text.matches("(?s).*<rpc\\s*/>")) {
                    buffer.setLength(0);
                    if (!answer(text.substring(text.indexOf("<rpc")))) {
                        return false;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            session.setAtTerminal(true);
        }
    }

    private void startSession() {
        telnet.write("<!-- session start at " + Router.DATE_TIME.format(Instant.now()) + " -->\n");
    }

    /** Writes the reply to one RPC; false after the session was ended. */
    private boolean answer(String rpc) {
        Element request = firstElement(rpc);
        String name = request == null ? "" : request.getTagName();
        String body;
        try {
            if (name.equals("request-end-session")) {
                telnet.write("\n" + Xml.reply(router.namespaceVersion(), "<end-session/>\n", null) + "\n</junoscript>\n");
                return false;
            } else if (name.equals("get-xnm-information")) {
                body = schema();
            } else if (name.equals("get-configuration")) {
                boolean committed = "committed".equals(request.getAttribute("database"));
                ConfigNode root = committed ? router.active() : session.candidate();
                body = Configuration.show(session, root, List.of(), List.of()).xml();
            } else if (name.equals("command") || COMMANDS.containsKey(name)) {
                String command = name.equals("command") ? request.getTextContent().trim() : COMMANDS.get(name);
                body = command(command);
            } else {
                // Any RPC other than these few gets a syntax error here, where a real router
                // answers many more.
                body = Xml.problem(1, "error", "token", name, "message", "syntax error");
            }
        } catch (CliError e) {
            body = Xml.problem(1, "error", "message", e.getMessage().replaceFirst("^error: ", ""));
        }
        telnet.write("\n" + Xml.reply(router.namespaceVersion(), body, null));
        return true;
    }

    /** Runs an operational command that prints and ends, and gives its XML. */
    private String command(String text) {
        CommandLine line = new CommandLine(text);
        List<String> interactive = List.of("configure", "start", "junoscript", "exit", "quit");
        if (line.words.isEmpty() || interactive.contains(line.word(0))) {
            throw new CliError("error: syntax error: " + text);
        }
        Reply reply = session.runOperational(line, 0);
        return reply.xml() != null ? reply.xml() : "    <output>\n" + Xml.escape(reply.text()) + "    </output>\n";
    }

    private String schema() {
        try (InputStream in = JunoscriptSession.class.getResourceAsStream("junos-configuration.xsd")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@VERSION@", router.namespaceVersion());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first element inside the {@code <rpc>}, or null when there is none or it is not XML. */
    private static Element firstElement(String rpc) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(rpc.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element element) {
                    return element;
                }
            }
        } catch (Exception e) {
            // Text that is not XML names no request; it is answered as a syntax error.
        }
        return null;
    }
}
