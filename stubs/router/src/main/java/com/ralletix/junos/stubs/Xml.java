package com.ralletix.junos.stubs;

/**
 * Writes the XML the router answers with: {@code <rpc-reply>} documents carrying the junos
 * namespace of its version, and the escaping of text inside them.
 */
final class Xml {

    static final String XNM_NAMESPACE = "http://xml.juniper.net/xnm/1.1/xnm";

    private Xml() {
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String junosNamespace(String version) {
        return "http://xml.juniper.net/junos/" + version + "/junos";
    }

    static String routingNamespace(String version) {
        return "http://xml.juniper.net/junos/" + version + "/junos-routing";
    }

    /** The opening tag of a reply, which a line break follows directly. */
    static String replyStart(String version) {
        return "<rpc-reply xmlns:junos=\"" + junosNamespace(version) + "\">\n";
    }

    /**
     * A whole reply around the body; in configuration mode the "[edit]" banner follows the body,
     * as the CLI adds it.
     */
    static String reply(String version, String body, String banner) {
        StringBuilder out = new StringBuilder(replyStart(version)).append(body);
        if (banner != null) {
            out.append("    <cli>\n        <banner>").append(escape(banner)).append("</banner>\n    </cli>\n");
        }
        return out.append("</rpc-reply>").toString();
    }

    /** An element with text content at the given depth, ended by a line break. */
    static String element(int depth, String name, String text) {
        return "    ".repeat(depth) + "<" + name + ">" + escape(text) + "</" + name + ">\n";
    }

    /** An xnm:error or xnm:warning element of the given fields (name, value pairs; null values left out). */
    static String problem(int depth, String type, String... fields) {
        String indent = "    ".repeat(depth);
        StringBuilder out = new StringBuilder(indent).append("<xnm:").append(type).append(" xmlns=\"").append(XNM_NAMESPACE)
                .append("\" xmlns:xnm=\"").append(XNM_NAMESPACE).append("\">\n");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                out.append(element(depth + 1, fields[i], fields[i + 1]));
            }
        }
        return out.append(indent).append("</xnm:").append(type).append(">\n").toString();
    }
}
