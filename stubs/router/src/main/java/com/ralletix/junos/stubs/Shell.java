package com.ralletix.junos.stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import com.ralletix.junos.stubs.Telnet.End;
import com.ralletix.junos.stubs.Telnet.Input;

/**
 * The shell "start shell" gives, with a "% " prompt: "cat > file" (lines up to Ctrl-D),
 * "cat file", "mkdir", "ls", "pwd" and "exit", on the router's files.
 */
final class Shell {

    private static final String PROMPT = "% ";

    private final CliSession session;
    private final Telnet telnet;
    private final FileStore files;

    Shell(CliSession session) {
        this.session = session;
        this.telnet = session.telnet;
        this.files = session.router.files;
    }

    /** Runs shell commands until "exit". */
    void run() {
        try {
            while (true) {
                telnet.write(PROMPT);
                Input input = telnet.readLine(PROMPT, "", true, false);
                if (input.end() == End.EOF) {
                    throw new IOException("connection closed");
                }
                List<String> words = List.of(input.text().trim().split("\\s+"));
                String command = words.get(0);
                String argument = words.get(words.size() - 1);
                if (command.equals("exit") || command.equals("logout") || command.equals("cli")
                        || input.end() == End.CTRL_D && input.text().isEmpty()) {
                    return;
                } else if (command.equals("cat") && words.size() == 3 && words.get(1).equals(">")) {
                    write(argument);
                } else if (command.equals("cat") && words.size() == 2) {
                    String text = files.read(FileStore.absolute(argument, session.user));
                    telnet.writeLines(text != null ? text : "cat: " + argument + ": No such file or directory");
                } else if (command.equals("mkdir") && words.size() >= 2) {
                    String path = FileStore.absolute(argument, session.user);
                    if (!files.mkdir(path)) {
                        String reason = files.isDirectory(path) ? "File exists" : "No such file or directory";
                        telnet.writeLines("mkdir: " + argument + ": " + reason);
                    }
                } else if (command.equals("ls")) {
                    String path = FileStore.absolute(words.size() > 1 ? argument : "~", session.user);
                    files.list(path).forEach(name -> telnet.writeLines(name.substring(name.lastIndexOf('/') + 1)));
                } else if (command.equals("pwd")) {
                    telnet.writeLines(FileStore.absolute("~", session.user));
                } else if (!command.isEmpty()) {
                    telnet.writeLines(command + ": Command not found.");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "cat > file": the lines typed up to Ctrl-D become the file. */
    private void write(String name) throws IOException {
        String path = FileStore.absolute(name, session.user);
        if (!files.isDirectory(FileStore.parent(path))) {
            telnet.writeLines(name + ": No such file or directory.");
            return;
        }
        StringBuilder text = new StringBuilder();
        Input line;
        do {
            line = telnet.readLine("", "", true, false);
            if (line.end() == End.ENTER || !line.text().isEmpty()) {
                text.append(line.text()).append('\n');
            }
        } while (line.end() == End.ENTER);
        if (line.end() == End.EOF) {
            throw new IOException("connection closed");
        }
        if (!files.write(path, text.toString())) {
            telnet.writeLines(name + ": Is a directory.");
        }
    }
}
