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

    /** Runs shell commands until "exit"; what a command prints, if anything, goes out with the next prompt. */
    void run() {
        try {
            String output = "";
            while (true) {
                telnet.write((output.isEmpty() ? "" : Telnet.lines(output)) + PROMPT);
                Input input = telnet.readLine(PROMPT, "", true, false);
                if (input.end() == End.EOF) {
                    throw new IOException("connection closed");
                }
                List<String> words = List.of(input.text().trim().split("\\s+"));
                String command = words.get(0);
                if (command.equals("exit") || command.equals("logout") || command.equals("cli")
                        || input.end() == End.CTRL_D && input.text().isEmpty()) {
                    return;
                }
                output = execute(command, words);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String execute(String command, List<String> words) throws IOException {
        String argument = words.get(words.size() - 1);
        if (command.equals("cat") && words.size() == 3 && words.get(1).equals(">")) {
            return write(argument);
        } else if (command.equals("cat") && words.size() == 2) {
            String text = files.read(FileStore.absolute(argument, session.user));
            return text != null ? text : "cat: " + argument + ": No such file or directory";
        } else if (command.equals("mkdir") && words.size() >= 2) {
            String path = FileStore.absolute(argument, session.user);
            if (files.mkdir(path)) {
                return "";
            }
            return "mkdir: " + argument + ": " + (files.isDirectory(path) ? "File exists" : "No such file or directory");
        } else if (command.equals("ls")) {
            String path = FileStore.absolute(words.size() > 1 ? argument : "~", session.user);
            return String.join("\n", files.list(path).stream().map(name -> name.substring(name.lastIndexOf('/') + 1)).toList());
        } else if (command.equals("pwd")) {
            return FileStore.absolute("~", session.user);
        }
        // Only cat, mkdir, ls, pwd and the exit words are understood here; any other command is
        // answered with this message, whereas the shell Junos starts runs it.
        return command.isEmpty() ? "" : command + ": Command not found.";
    }

    /** "cat > file": the lines typed up to Ctrl-D become the file. */
    private String write(String name) throws IOException {
        String path = FileStore.absolute(name, session.user);
        if (!files.isDirectory(FileStore.parent(path))) {
            return name + ": No such file or directory.";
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
        // The terminal shows the Ctrl-D and steps back over it; the prompt follows on that line.
        telnet.write("^D\b\b");
        return files.write(path, text.toString()) ? "" : name + ": Is a directory.";
    }
}
