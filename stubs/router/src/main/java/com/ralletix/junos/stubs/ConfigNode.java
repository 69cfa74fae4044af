package com.ralletix.junos.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement of a configuration with the statements inside it, printed as Junos text (four
 * spaces of indent, braces, semicolons, "[ a b ]" lists, "inactive: " and "protect: " prefixes,
 * "/* annotation *&#47;" lines) or as the elements of a {@code <configuration>} document.
 */
final class ConfigNode {

    /** How a statement is built from its words. */
    enum Kind {
        /** the top of a configuration */
        ROOT,
        /** a keyword with statements inside, e.g. "system" */
        CONTAINER,
        /** a keyword and a name with statements inside, e.g. "unit 0" */
        KEYED,
        /** a name with statements inside, e.g. "ge-0/0/0" under "interfaces" */
        NAMED,
        /** a keyword alone, e.g. "disable" */
        FLAG,
        /** a keyword and its value, e.g. "host-name r1" */
        VALUE,
        /** a keyword and a list of values, e.g. "apply-groups [ a b ]" */
        LIST,
        /** a value alone, e.g. a prefix in a prefix list */
        BARE
    }

    final Kind kind;
    final String keyword;
    String name;
    final List<String> values = new ArrayList<>();
    final List<ConfigNode> children = new ArrayList<>();
    /** Where the statement's definition stands among its siblings' definitions; orders output. */
    final int order;
    /** The command tree node that gives the statements allowed inside this one. */
    final CommandTree.Node definition;
    boolean inactive;
    boolean protect;
    String annotation;

    ConfigNode(Kind kind, String keyword, String name, int order, CommandTree.Node definition) {
        this.kind = kind;
        this.keyword = keyword;
        this.name = name;
        this.order = order;
        this.definition = definition;
    }

    /** What tells this statement from its siblings: "unit 0", "ge-0/0/0", "host-name". */
    String key() {
        switch (kind) {
        case KEYED:
            return keyword + " " + name;
        case NAMED:
        case BARE:
            return name;
        default:
            return keyword;
        }
    }

    /** The statement as it is printed, without prefixes and terminator. */
    String text() {
        switch (kind) {
        case KEYED:
            return keyword + " " + quote(name);
        case NAMED:
        case BARE:
            return quote(name);
        case VALUE:
            return keyword + " " + quote(name);
        case LIST:
            List<String> quoted = values.stream().map(ConfigNode::quote).toList();
            return values.size() == 1 ? keyword + " " + quoted.get(0) : keyword + " [ " + String.join(" ", quoted) + " ]";
        default:
            return keyword;
        }
    }

    ConfigNode child(String key) {
        for (ConfigNode child : children) {
            if (child.key().equals(key)) {
                return child;
            }
        }
        return null;
    }

    /** Adds a child after the siblings whose definitions come before or with its own. */
    void add(ConfigNode child) {
        int index = children.size();
        while (index > 0 && children.get(index - 1).order > child.order) {
            index--;
        }
        children.add(index, child);
    }

    ConfigNode copy() {
        ConfigNode copy = new ConfigNode(kind, keyword, name, order, definition);
        copy.values.addAll(values);
        copy.inactive = inactive;
        copy.protect = protect;
        copy.annotation = annotation;
        for (ConfigNode child : children) {
            copy.children.add(child.copy());
        }
        return copy;
    }

    /** Prints the statements inside this one at the given depth. */
    void printChildren(StringBuilder out, int depth) {
        for (ConfigNode child : children) {
            child.print(out, depth);
        }
    }

    void print(StringBuilder out, int depth) {
        String indent = "    ".repeat(depth);
        if (annotation != null) {
            out.append(indent).append("/* ").append(annotation).append(" */\n");
        }
        out.append(indent);
        if (protect) {
            out.append("protect: ");
        }
        if (inactive) {
            out.append("inactive: ");
        }
        out.append(text());
        if (children.isEmpty()) {
            out.append(";");
            if (keyword.equals("encrypted-password")) {
                out.append(" ## SECRET-DATA");
            }
            out.append("\n");
        } else {
            out.append(" {\n");
            printChildren(out, depth + 1);
            out.append(indent).append("}\n");
        }
    }

    /** Writes this statement as XML elements, one level of indent more than the depth. */
    void printXml(StringBuilder out, int depth) {
        String indent = "    ".repeat(depth);
        String attributes = (inactive ? " inactive=\"inactive\"" : "") + (protect ? " protect=\"protect\"" : "");
        if (annotation != null) {
            out.append(indent).append("<junos:comment>/* ").append(Xml.escape(annotation)).append(" */</junos:comment>\n");
        }
        switch (kind) {
        case VALUE:
            out.append(indent).append('<').append(keyword).append(attributes).append('>')
                    .append(Xml.escape(name)).append("</").append(keyword).append(">\n");
            return;
        case LIST:
            for (String value : values) {
                out.append(indent).append('<').append(keyword).append(attributes).append('>')
                        .append(Xml.escape(value)).append("</").append(keyword).append(">\n");
            }
            return;
        case FLAG:
            out.append(indent).append('<').append(keyword).append(attributes).append("/>\n");
            return;
        default:
            out.append(indent).append('<').append(keyword).append(attributes).append(">\n");
            if (name != null) {
                out.append(indent).append("    <name>").append(Xml.escape(name)).append("</name>\n");
            }
            for (ConfigNode child : children) {
                child.printXml(out, depth + 1);
            }
            out.append(indent).append("</").append(keyword).append(">\n");
        }
    }

    /** A word with spaces or special characters is printed in double quotes. */
    static String quote(String word) {
        if (word.isEmpty() || word.matches(".*[\\s;{}\\[\\]\"#$].*")) {
            return "\"" + word.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return word;
    }
}
