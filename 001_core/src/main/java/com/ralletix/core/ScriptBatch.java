package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * A batch of commands that changes a configuration, sent one after another until one fails.
 * Each command is kept with the configuration node it changes, so a failure can be shown at that
 * node.
 */
public class ScriptBatch {

    /**
     * Command i changes node i: add grows both lists together, and getNode relies on that.
     */
    private final Script script;

    /**
     * @param root
     *            the node the whole batch changes
     */
    public ScriptBatch(Object root) {
        this.script = new Script(root);
    }

    /**
     * Adds a command that changes a node.
     */
    public void add(RouterCommand command, Object node) {
        script.commands.add(command);
        script.nodes.add(node);
    }

    public Script getScript() {
        return script;
    }

    /**
     * Sends the commands in order; a command whose response has output failed, and the rest are
     * not sent.
     */
    public SendResult send(RouterSession session, IProgressMonitor monitor) {
        // One unit of work per command.
        SubMonitor progress = SubMonitor.convert(monitor, script.commands.size());
        for (int i = 0; i < script.commands.size(); i++) {
            SessionResponse response = script.commands.get(i).execute(session, progress.newChild(1));
            // A null response, or output made only of whitespace, counts as success.
            String output = response != null ? response.getOutput() : null;
            if (output != null && !output.trim().isEmpty()) {
                // The index lets the caller find the failed command's node through Script.getNode.
                // The message is trimmed; the response is kept whole.
                return new SendResult(i, output.trim(), output);
            }
        }
        return SendResult.success();
    }

    /**
     * The commands of a batch, with the nodes they change.
     */
    public static final class Script {

        private final Object root;

        private final List<RouterCommand> commands = new ArrayList<>();

        private final List<Object> nodes = new ArrayList<>();

        Script(Object root) {
            this.root = root;
        }

        /**
         * The node the whole batch changes.
         */
        public Object getRoot() {
            return root;
        }

        /**
         * The node the command at an index changes, or null.
         */
        public Object getNode(int index) {
            // Indexes out of range, including the -1 of a successful send, give null rather than
            // throwing.
            return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
        }

        public List<RouterCommand> getCommands() {
            // A read-only view; commands are only added through ScriptBatch.add, which keeps the
            // nodes in step.
            return Collections.unmodifiableList(commands);
        }

        /**
         * The commands, one per line.
         */
        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (RouterCommand command : commands) {
                // Newlines go only between commands, so an empty batch gives an empty string and
                // no line ends the text.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(command);
            }
            return text.toString();
        }
    }
}
