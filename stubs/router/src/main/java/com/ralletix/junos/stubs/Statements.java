package com.ralletix.junos.stubs;

import java.util.ArrayList;
import java.util.List;

import com.ralletix.junos.stubs.CommandLine.Word;
import com.ralletix.junos.stubs.ConfigNode.Kind;

/**
 * Turns the words of a configuration command into statements, following the statement part of
 * the command tree, and applies set, delete, activate, deactivate, protect, unprotect, annotate,
 * insert and rename to a configuration.
 */
final class Statements {

    /** One statement named by a command: its kind, keyword, name or values and definition. */
    record Step(Kind kind, String keyword, String name, List<String> values, CommandTree.Node definition, int order) {

        String key() {
            return kind == Kind.KEYED ? keyword + " " + name
                    : kind == Kind.NAMED || kind == Kind.BARE ? name : keyword;
        }

        ConfigNode create() {
            ConfigNode node = new ConfigNode(kind, keyword, name, order, definition);
            node.values.addAll(values);
            return node;
        }

        /** The words of the statement as the "[edit ...]" line shows them. */
        String text() {
            return kind == Kind.KEYED ? keyword + " " + ConfigNode.quote(name)
                    : kind == Kind.NAMED ? ConfigNode.quote(name) : keyword;
        }

        boolean container() {
            return kind == Kind.CONTAINER || kind == Kind.KEYED || kind == Kind.NAMED;
        }
    }

    private Statements() {
    }

    /**
     * Follows the words from a definition. A keyword with only a value inside takes the next
     * word (or a "[ ... ]" list) as its value; a keyword with a value and statements inside is
     * keyed by the next word; a value where a keyword is expected names a statement.
     *
     * @param valueOptional
     *            whether the value of the last statement may be left out, as delete allows
     */
    static List<Step> resolve(CommandTree.Node from, List<Word> words, boolean valueOptional) {
        List<Step> steps = new ArrayList<>();
        CommandTree.Node node = from;
        int i = 0;
        while (i < words.size()) {
            Word word = words.get(i);
            CommandTree.Node keyword = node.keyword(word.text());
            CommandTree.Node value = keyword != null ? keyword.valueChild() : node.valueChild();
            int order = node.children.indexOf(keyword != null ? keyword : value);
            if (keyword == null && value == null) {
                throw new CliError(word.column(), "syntax error.");
            }
            i++;
            if (keyword == null) {
                Kind kind = value.children.isEmpty() ? Kind.BARE : Kind.NAMED;
                steps.add(new Step(kind, elementName(value), word.text(), List.of(), value, order));
                node = value;
            } else if (keyword.children.isEmpty()) {
                steps.add(new Step(Kind.FLAG, keyword.name, null, List.of(), keyword, order));
            } else if (value != null && !keyword.hasKeywords() && value.children.isEmpty()) {
                List<String> values = new ArrayList<>();
                if (i < words.size() && words.get(i).text().equals("[") && value.repeated) {
                    for (i++; i < words.size() && !words.get(i).text().equals("]"); i++) {
                        values.add(words.get(i).text());
                    }
                    i++;
                } else if (i < words.size()) {
                    values.add(words.get(i++).text());
                }
                if (values.isEmpty() && !valueOptional) {
                    throw new CliError(end(words), "syntax error, expecting " + value.name + ".");
                }
                if (value.repeated) {
                    steps.add(new Step(Kind.LIST, keyword.name, null, values, keyword, order));
                } else {
                    steps.add(new Step(Kind.VALUE, keyword.name, values.isEmpty() ? null : values.get(0), List.of(), keyword, order));
                }
            } else if (value != null && !keyword.hasKeywords()) {
                if (i >= words.size()) {
                    throw new CliError(end(words), "syntax error, expecting " + value.name + ".");
                }
                steps.add(new Step(Kind.KEYED, keyword.name, words.get(i++).text(), List.of(), value, order));
                node = value;
            } else {
                steps.add(new Step(Kind.CONTAINER, keyword.name, null, List.of(), keyword, order));
                node = keyword;
            }
            if (!steps.get(steps.size() - 1).container() && i < words.size()) {
                throw new CliError(words.get(i).column(), "syntax error.");
            }
        }
        return steps;
    }

    /** The element of a named statement: "<interface-name>" gives "interface". */
    private static String elementName(CommandTree.Node value) {
        return value.bareName().replaceAll("-name$", "");
    }

    private static int end(List<Word> words) {
        Word last = words.get(words.size() - 1);
        return last.column() + last.text().length() + 1;
    }

    /** Creates what is missing along the steps and sets the value of the last one. */
    static ConfigNode set(ConfigNode root, List<Step> steps) {
        ConfigNode node = root;
        for (Step step : steps) {
            ConfigNode child = node.child(step.key());
            checkUnprotected(node, step);
            if (child == null) {
                child = step.create();
                node.add(child);
            } else if (step.kind() == Kind.VALUE) {
                checkUnprotected(child, step);
                child.name = step.name();
            } else if (step.kind() == Kind.LIST) {
                checkUnprotected(child, step);
                for (String value : step.values()) {
                    if (!child.values.contains(value)) {
                        child.values.add(value);
                    }
                }
            }
            node = child;
        }
        return node;
    }

    /** The statements along the steps, the root first, or null when one is missing. */
    static List<ConfigNode> find(ConfigNode root, List<Step> steps) {
        List<ConfigNode> chain = new ArrayList<>(List.of(root));
        ConfigNode node = root;
        for (Step step : steps) {
            node = node.child(step.key());
            if (node == null) {
                return null;
            }
            chain.add(node);
        }
        return chain;
    }

    static List<ConfigNode> findExisting(ConfigNode root, List<Step> steps) {
        List<ConfigNode> chain = find(root, steps);
        if (chain == null) {
            throw new CliError("warning: statement not found");
        }
        return chain;
    }

    static void delete(ConfigNode root, List<Step> steps) {
        List<ConfigNode> chain = findExisting(root, steps);
        ConfigNode node = chain.get(chain.size() - 1);
        for (ConfigNode protectedNode : chain) {
            if (protectedNode.protect) {
                throw new CliError("error: [edit " + protectedNode.text() + "] is protected, '" + node.text() + "' cannot be deleted");
            }
        }
        if (steps.isEmpty()) {
            node.children.clear();
            return;
        }
        Step last = steps.get(steps.size() - 1);
        if (last.kind() == Kind.LIST && !last.values().isEmpty()) {
            node.values.removeAll(last.values());
            if (!node.values.isEmpty()) {
                return;
            }
        }
        chain.get(chain.size() - 2).children.remove(node);
    }

    /** Moves the statement named by the steps before or after its sibling named by the words. */
    static void insert(ConfigNode root, List<Step> steps, boolean before, List<Word> sibling) {
        ConfigNode node = set(root, steps);
        List<ConfigNode> chain = find(root, steps);
        ConfigNode parent = chain.get(chain.size() - 2);
        CommandTree.Node parentDefinition = steps.size() > 1 ? steps.get(steps.size() - 2).definition() : parent.definition;
        List<Step> referent = resolve(parentDefinition, sibling, false);
        ConfigNode other = referent.size() == 1 ? parent.child(referent.get(0).key()) : null;
        if (other == null || other == node || !other.keyword.equals(node.keyword)) {
            throw new CliError("error: statement not found: " + String.join(" ", sibling.stream().map(Word::text).toList()));
        }
        parent.children.remove(node);
        int index = parent.children.indexOf(other);
        parent.children.add(before ? index : index + 1, node);
    }

    /** Gives the statement named by the steps the name given by the words. */
    static void rename(ConfigNode root, List<Step> steps, List<Word> newName) {
        List<ConfigNode> chain = findExisting(root, steps);
        ConfigNode node = chain.get(chain.size() - 1);
        ConfigNode parent = chain.get(chain.size() - 2);
        CommandTree.Node parentDefinition = steps.size() > 1 ? steps.get(steps.size() - 2).definition() : parent.definition;
        List<Step> target = resolve(parentDefinition, newName, false);
        if (target.size() != 1 || target.get(0).kind() != node.kind || !target.get(0).keyword().equals(node.keyword)) {
            throw new CliError("error: invalid rename target");
        }
        if (parent.child(target.get(0).key()) != null) {
            throw new CliError("error: target statement already exists");
        }
        node.name = target.get(0).name();
    }

    private static void checkUnprotected(ConfigNode node, Step step) {
        if (node.protect) {
            throw new CliError("error: [edit " + (node.keyword == null ? "" : node.text()) + "] is protected, '"
                    + step.text() + "' cannot be modified");
        }
    }
}
