package com.ralletix.core;

/**
 * Ends a reply once the device has echoed the command that was sent and ended the echoed line.
 * The command changes from one send to the next.
 */
public class EchoMatcher extends ResponseMatcher {

    private String command = "";

    /**
     * Sets the command whose echo ends the next reply.
     */
    public void setCommand(final String command) {
        // With an empty command the echo is found at 0, so any reply holding a newline ends.
        this.command = command != null ? command : "";
    }

    @Override
    public boolean matches(final CharSequence reply) {
        final String text = reply.toString();
        final int echo = text.indexOf(command);
        // The newline must follow the echo: "show x\n" ends for command "show x", while "show x"
        // alone does not yet.
        return echo >= 0 && text.indexOf('\n', echo + command.length()) >= 0;
    }

    @Override
    public String toString() {
        return "echo of " + command;
    }
}
