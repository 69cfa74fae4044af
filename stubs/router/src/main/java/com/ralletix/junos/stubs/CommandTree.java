package com.ralletix.junos.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The command tree of the router, read from {@code commands.txt}: the operational and
 * configuration commands with their descriptions and the configuration statements they take. It
 * answers "?" completion and "help apropos", checks operational commands and tells the
 * configuration how a statement is built.
 */
final class CommandTree {

    static final String ENTER = "<[Enter]>";

    /** One word of a command or statement. */
    static final class Node {
        final String name;
        final String description;
        final boolean value;
        final boolean repeated;
        final boolean statement;
        final List<Node> children = new ArrayList<>();
        /** The root whose children this node takes as well, e.g. "statements"; null for none. */
        String link;

        Node(String name, String description, boolean statement) {
            this.repeated = name.endsWith(">+");
            this.name = repeated ? name.substring(0, name.length() - 1) : name;
            this.value = this.name.startsWith("<") && !this.name.equals(ENTER);
            this.description = description;
            this.statement = statement;
        }

        /** The keyword child spelled exactly as the word, or null. */
        Node keyword(String word) {
            for (Node child : children) {
                if (!child.value && child.name.equals(word) && !child.name.equals(ENTER)) {
                    return child;
                }
            }
            return null;
        }

        /** The child that takes any value, or null. */
        Node valueChild() {
            for (Node child : children) {
                if (child.value) {
                    return child;
                }
            }
            return null;
        }

        boolean hasKeywords() {
            return children.stream().anyMatch(c -> !c.value && !c.name.equals(ENTER));
        }

        /** A command ends here when it has nothing more to take or lists "<[Enter]>". */
        boolean executable() {
            return children.isEmpty() || children.stream().anyMatch(c -> c.name.equals(ENTER));
        }

        /** The value name without its angle brackets, e.g. "interface-name". */
        String bareName() {
            return value ? name.substring(1, name.length() - 1) : name;
        }
    }

    private final Map<String, Node> roots = new LinkedHashMap<>();

    CommandTree() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CommandTree.class.getResourceAsStream("commands.txt"), StandardCharsets.UTF_8))) {
            Deque<Node> parents = new ArrayDeque<>();
            Deque<Integer> indents = new ArrayDeque<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                int indent = line.length() - line.stripLeading().length();
                String[] parts = line.trim().split("\\s+", 2);
                while (!indents.isEmpty() && indents.peek() >= indent) {
                    indents.pop();
                    parents.pop();
                }
                if (parents.isEmpty()) {
                    Node root = new Node(parts[0], "", parts[0].equals("statements"));
                    roots.put(parts[0], root);
                    parents.push(root);
                } else if (parts[0].startsWith("@")) {
                    parents.peek().link = parts[0].substring(1);
                    continue;
                } else {
                    Node node = new Node(parts[0], parts.length > 1 ? parts[1] : "", parents.peekLast().statement);
                    parents.peek().children.add(node);
                    parents.push(node);
                }
                indents.push(indent);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A link adds the children of the named root, so that every verb of the configuration
        // mode takes the same statements.
        for (Node root : roots.values()) {
            resolveLinks(root, new ArrayList<>());
        }
    }

    private void resolveLinks(Node node, List<Node> seen) {
        if (seen.contains(node)) {
            return;
        }
        seen.add(node);
        if (node.link != null) {
            node.children.addAll(roots.get(node.link).children);
        }
        for (Node child : node.children) {
            resolveLinks(child, seen);
        }
    }

    Node root(String name) {
        return roots.get(name);
    }

    /**
     * Follows the words from a node: a keyword child by its name, otherwise the value child.
     *
     * @return the index of the first word that fits nowhere, or -1 when all fit; the node reached
     *         is left in {@code reached[0]}
     */
    static int walk(Node from, List<String> words, Node[] reached) {
        Node node = from;
        for (int i = 0; i < words.size(); i++) {
            Node next = node.keyword(words.get(i));
            if (next == null) {
                next = node.valueChild();
            }
            if (next == null) {
                reached[0] = node;
                return i;
            }
            node = next;
        }
        reached[0] = node;
        return -1;
    }

    /**
     * The lines of "Possible completions:" for the children of a node whose names start with
     * the prefix: the name two spaces in, the description at column 23.
     */
    static List<String> completions(Node node, String prefix) {
        List<String> lines = new ArrayList<>();
        for (Node child : node.children) {
            if (child.name.startsWith(prefix) || child.value || child.name.equals(ENTER)) {
                String mark = child.repeated ? "+ " : child.statement && child.hasKeywords() ? "> " : "  ";
                lines.add(String.format("%s%-20s %s", mark, child.name, child.description));
            }
        }
        if (node.executable() && prefix.isEmpty() && !node.statement) {
            lines.add(String.format("  %-20s %s", "|", "Pipe through a command"));
        }
        return lines;
    }

    /**
     * The commands of both modes whose words or description match the pattern, each followed by
     * its description on an indented line, as "help apropos" prints them.
     */
    List<String> apropos(Pattern pattern) {
        List<String> lines = new ArrayList<>();
        for (String rootName : List.of("operational", "configuration")) {
            for (Node child : roots.get(rootName).children) {
                apropos(child, child.name, pattern, lines, 0);
            }
        }
        return lines;
    }

    private static void apropos(Node node, String path, Pattern pattern, List<String> lines, int depth) {
        if (node.name.equals(ENTER) || depth > 12) {
            return;
        }
        if (pattern.matcher(path).find() || pattern.matcher(node.description).find()) {
            lines.add(path);
            lines.add("    " + node.description);
        }
        // "run" repeats every operational command; they are listed once, without it.
        if (!path.equals("run")) {
            for (Node child : node.children) {
                apropos(child, path + " " + child.name, pattern, lines, depth + 1);
            }
        }
    }

    /** The description of the first statement or command named as the topic, or null. */
    String describe(String topic) {
        Deque<Node> todo = new ArrayDeque<>(roots.values());
        List<Node> seen = new ArrayList<>();
        while (!todo.isEmpty()) {
            Node node = todo.pop();
            if (node.name.equals(topic)) {
                return node.description;
            }
            if (!seen.contains(node)) {
                seen.add(node);
                todo.addAll(node.children);
            }
        }
        return null;
    }
}
