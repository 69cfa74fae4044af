package com.ralletix.junos.core;

import com.ralletix.core.Command;
import com.ralletix.core.RouterConnection;

/**
 * A Junos XML RPC that the user runs on a router, such as
 * {@code <rpc><get-software-information/></rpc>}. It is sent as it stands in a JUNOScript session,
 * whose reply namespaces depend on the Junos version of the router.
 */
public class RpcCommand extends Command {

    private static final String RPC_OPEN = "<rpc";

    private final String rpc;

    private final RouterConnection connection;

    private final JunosVersion version;

    /**
     * @param rpc
     *            the XML of the RPC
     * @param connection
     *            the connection of the router it runs on
     * @param version
     *            the Junos version of the router
     */
    public RpcCommand(final String rpc, final RouterConnection connection, final JunosVersion version) {
        this.rpc = rpc;
        this.connection = connection;
        this.version = version;
    }

    /**
     * Returns whether the command is an XML RPC rather than a CLI command: its text starts with
     * the {@code <rpc>} element, allowing blanks before it.
     */
    public static boolean isRpc(final String command) {
        if (command == null) {
            return false;
        }
        final String text = command.trim();
        // "<rpc" alone fails here, so the character read below always exists.
        if (!text.startsWith(RPC_OPEN) || text.length() == RPC_OPEN.length()) {
            return false;
        }
        // "<rpc>" or "<rpc attribute=...>", but not another element such as "<rpc-reply>"
        final char next = text.charAt(RPC_OPEN.length());
        // "<rpc>" and "<rpc/>" pass; "<rpc-reply>" and "<rpcx>" fail.
        return next == '>' || next == '/' || Character.isWhitespace(next);
    }

    @Override
    public String toString() {
        // The connection must be non-null here.
        return "RpcCommand [" + rpc + " on " + connection.getHost() + ", version " + version + "]";
    }
}
