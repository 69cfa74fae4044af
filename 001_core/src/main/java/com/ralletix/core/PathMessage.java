package com.ralletix.core;

/**
 * A message from a device about the configuration at a path, such as an error reported when a
 * change was saved. Applied to a configuration, the message lands on the deepest part that the
 * path leads to, which shows it; a path that leads nowhere leaves it on the configuration itself.
 */
public class PathMessage extends PartMessage implements ResultMessage {

    private final ConfigurationPath path;

    public PathMessage(Severity severity, MessageCategory origin, String text, String helpContextId,
            ConfigurationPath path) {
        // The path doubles as the target. There is no detail and no range.
        super(severity, origin, text, helpContextId, null, path, null);
        this.path = path;
    }

    /**
     * Returns the path of the configuration the message is about.
     */
    public ConfigurationPath getPath() {
        return path;
    }

    /**
     * Returns the change that finds the part at the path of the message.
     */
    @Override
    public Delta getDelta() {
        // A null path or null path text gives an empty word list, so the message lands on the
        // configuration itself. Trimming keeps split from yielding a leading empty word.
        final String words = path != null && path.getPath() != null ? path.getPath().trim() : "";
        return new Delta() {
            @Override
            protected Part apply(ConfigurationPart configuration) {
                // The words are taken once, when the delta is made, not when it is applied.
                return deepestPartOnPath(configuration, words);
            }

            @Override
            public String toString() {
                return "Attach message to \"" + words + "\"";
            }
        };
    }

    /**
     * Follows the words of the path down from the part, one child at a time; a child's label may
     * take several words (as "unit 0" does). Returns the deepest part reached.
     */
    static Part deepestPartOnPath(ConfigurationPart part, String path) {
        // Splitting an empty string would give one empty word, so an empty path yields no words.
        final String[] words = path.isEmpty() ? new String[0] : path.split("\\s+");
        ConfigurationPart current = part;
        int next = 0;
        while (next < words.length) {
            ConfigurationPart child = null;
            final StringBuilder label = new StringBuilder();
            int end = next;
            // The label grows one word at a time and the shortest label that matches wins. For
            // "unit 0 mtu", "unit" is tried, then "unit 0".
            while (child == null && end < words.length) {
                if (end > next) {
                    label.append(' ');
                }
                label.append(words[end++]);
                child = current.findChild(label.toString(), false);
            }
            // When no label from here to the end matches, the walk stops at the deepest part
            // reached.
            if (child == null) {
                break;
            }
            current = child;
            next = end;
        }
        return current;
    }
}
