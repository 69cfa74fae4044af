package com.ralletix.core;

/**
 * A router's reply to a command, parsed as XML (the command was run with {@code | display xml}).
 */
public class XmlResponse extends XmlDocument {

    /**
     * @param command
     *            the command that was answered
     * @param text
     *            the XML text of the reply
     * @throws XmlParseException
     *             when the reply is not well-formed XML
     */
    public XmlResponse(final String command, final String text) {
        // The command only names the reply in a failure message; it is not stored.
        super(parse(text, "the reply to " + command));
    }
}
