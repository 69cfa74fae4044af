package com.ralletix.junos.stubs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.ralletix.junos.stubs.CommandLine.Word;

/**
 * Reads a configuration in Junos text, as "load override terminal" receives it, into a tree of
 * statements. Each statement is checked against the command tree; what does not fit is reported
 * with its line, column, token and the edit path it stood in.
 */
final class ConfigParser {

    /** A statement that could not be read. */
    record Problem(int line, int column, String token, String editPath, String statement, String message) {
    }

    final List<Problem> problems = new ArrayList<>();

    private final List<ConfigNode> protectedStatements = new ArrayList<>();

    private final String text;
    private int position;
    private int line = 1;
    private int lineStart;

    private ConfigParser(String text) {
        this.text = text;
    }

    /** Reads the text into the given (empty) configuration. */
    static ConfigParser parse(String text, ConfigNode root) {
        ConfigParser parser = new ConfigParser(text);
        parser.read(root);
        // A block is protected once its statements are read into it.
        parser.protectedStatements.forEach(node -> node.protect = true);
        return parser;
    }

    private record Token(String text, int line, int column, boolean quoted) {
    }

    private void read(ConfigNode root) {
        Deque<ConfigNode> open = new ArrayDeque<>();
        Deque<String> paths = new ArrayDeque<>();
        ConfigNode current = root;
        String path = "";
        List<Token> words = new ArrayList<>();
        String annotation = null;
        // The block of a statement that could not be read is skipped whole, as its statements
        // have nothing to stand in.
        int skipped = 0;
        Token token;
        while ((token = next()) != null) {
            boolean punctuation = !token.quoted() && token.text().length() == 1;
            if (token.text().startsWith("/*") && !token.quoted()) {
                annotation = token.text().replaceAll("^/\\*|\\*/$", "").trim();
            } else if (skipped > 0) {
                skipped += punctuation && token.text().equals("{") ? 1 : punctuation && token.text().equals("}") ? -1 : 0;
            } else if (punctuation && (token.text().equals(";") || token.text().equals("{"))) {
                ConfigNode node = statement(current, path, words, annotation);
                annotation = null;
                words.clear();
                if (token.text().equals("{") && node == null) {
                    skipped = 1;
                } else if (token.text().equals("{")) {
                    open.push(current);
                    paths.push(path);
                    path = (path + " " + statementText(node)).trim();
                    current = node;
                }
            } else if (punctuation && token.text().equals("}")) {
                if (open.isEmpty() || !words.isEmpty()) {
                    problems.add(new Problem(token.line(), token.column(), "}", edit(path), "", "syntax error"));
                    return;
                }
                current = open.pop();
                path = paths.pop();
            } else {
                words.add(token);
            }
        }
        if (!open.isEmpty() || !words.isEmpty()) {
            problems.add(new Problem(line, position - lineStart + 1, "", edit(path), "", "syntax error"));
        }
    }

    private static String edit(String path) {
        return path.isEmpty() ? "[edit]" : "[edit " + path + "]";
    }

    private static String statementText(ConfigNode node) {
        return node.kind == ConfigNode.Kind.CONTAINER ? node.keyword : node.text();
    }

    /** Adds the statement of the words below the current one, with its prefixes and annotation. */
    private ConfigNode statement(ConfigNode current, String path, List<Token> tokens, String annotation) {
        boolean inactive = false;
        boolean protect = false;
        List<Word> words = new ArrayList<>();
        for (Token token : tokens) {
            if (words.isEmpty() && !token.quoted() && token.text().equals("inactive:")) {
                inactive = true;
            } else if (words.isEmpty() && !token.quoted() && token.text().equals("protect:")) {
                protect = true;
            } else {
                words.add(new Word(token.text(), token.column()));
            }
        }
        if (words.isEmpty()) {
            return null;
        }
        try {
            ConfigNode node = Statements.set(current, Statements.resolve(current.definition, words, false));
            node.inactive = inactive;
            if (protect) {
                protectedStatements.add(node);
            }
            node.annotation = annotation;
            return node;
        } catch (CliError e) {
            Token bad = tokens.get(0);
            for (Token token : tokens) {
                if (token.column() == e.column) {
                    bad = token;
                }
            }
            String statement = String.join(" ", tokens.stream().map(Token::text).toList());
            problems.add(new Problem(bad.line(), bad.column(), bad.text(), edit(path), statement, "syntax error"));
            return null;
        }
    }

    /** The next token: a word, a quoted string, a comment, or one of ; { } [ ]. */
    private Token next() {
        while (position < text.length()) {
            char c = text.charAt(position);
            if (c == '\n') {
                line++;
                lineStart = ++position;
            } else if (Character.isWhitespace(c)) {
                position++;
            } else if (c == '#') {
                while (position < text.length() && text.charAt(position) != '\n') {
                    position++;
                }
            } else {
                break;
            }
        }
        if (position >= text.length()) {
            return null;
        }
        int start = position;
        int column = position - lineStart + 1;
        char c = text.charAt(position);
        if (text.startsWith("/*", position)) {
            int end = text.indexOf("*/", position);
            position = end < 0 ? text.length() : end + 2;
            return new Token(text.substring(start, position), line, column, false);
        }
        if (c == '"') {
            StringBuilder value = new StringBuilder();
            for (position++; position < text.length() && text.charAt(position) != '"'; position++) {
                if (text.charAt(position) == '\\' && position + 1 < text.length()) {
                    position++;
                }
                value.append(text.charAt(position));
            }
            position++;
            return new Token(value.toString(), line, column, true);
        }
        if (";{}[]".indexOf(c) >= 0) {
            position++;
            return new Token(String.valueOf(c), line, column, false);
        }
        while (position < text.length() && !Character.isWhitespace(text.charAt(position))
                && ";{}[]\"".indexOf(text.charAt(position)) < 0) {
            position++;
        }
        return new Token(text.substring(start, position), line, column, false);
    }
}
