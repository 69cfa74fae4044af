package com.ralletix.core;

/**
 * A message about a node of the configuration, such as a command the device refused while a
 * change was saved.
 */
public class ProblemMessage extends UserMessage implements ResultMessage {

    private final ConfigNode node;

    public ProblemMessage(Severity severity, MessageCategory origin, String text, String helpContextId,
            ConfigNode node) {
        // The help context id and text go to UserMessage; the node is held only here.
        super(severity, origin, text, helpContextId);
        this.node = node;
    }

    /**
     * Returns the node the message is about.
     */
    public ConfigNode getNode() {
        return node;
    }
}
