package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The extra completion words of edit paths, kept by path. They are offered as help for a part at
 * the path, the extras whose names start with the typed prefix, and are pinned as commands whose
 * options are the words of the path followed by the extra's name.
 */
public class EditPathData extends PinnedCommands implements HelpProvider, EditPathConfiguration {

    private final Map<String, SortedSet<EditPathExtra>> extras = new LinkedHashMap<String, SortedSet<EditPathExtra>>();

    /**
     * Adds an extra for a path; an extra of the same name there is replaced.
     */
    protected void addExtra(final String path, final EditPathExtra extra) {
        // The key is normalized, so "interfaces  ge" and " interfaces ge" share one set.
        final SortedSet<EditPathExtra> atPath = extras.computeIfAbsent(normalize(path),
                key -> new TreeSet<EditPathExtra>());
        // TreeSet.add keeps an existing element that compares equal, so the old extra is removed
        // first to take the new description and direct flag.
        atPath.remove(extra);
        atPath.add(extra);
        // The trim drops the leading space at the top path "": path "interfaces" and name "x" give
        // the words "interfaces" and "x".
        final String words = (normalize(path) + ' ' + extra.getName()).trim();
        addCommand(new CommandDefinition(extra.getName(), words.split(" ")));
    }

    /**
     * Adds every extra of another set, replacing the ones of the same name at the same path.
     */
    protected void addAll(final EditPathData other) {
        for (final Map.Entry<String, SortedSet<EditPathExtra>> entry : other.extras.entrySet()) {
            for (final EditPathExtra extra : entry.getValue()) {
                addExtra(entry.getKey(), extra);
            }
        }
    }

    /**
     * Returns the extras of a path, sorted by name.
     */
    private SortedSet<EditPathExtra> extrasAt(final String path) {
        final SortedSet<EditPathExtra> atPath = extras.get(normalize(path));
        // The views are read-only, and an unknown path gives an empty set, never null.
        return atPath != null ? Collections.unmodifiableSortedSet(atPath)
                : Collections.unmodifiableSortedSet(new TreeSet<EditPathExtra>());
    }

    @Override
    public SortedSet<EditPathExtra> getExtras(final ConfigurationPart part) {
        // A null part stands for the top of the configuration.
        return extrasAt(part != null ? part.getPath() : "");
    }

    /**
     * Offers the extras of the node's path whose names start with the prefix; a node that is no
     * configuration part stands for the top of the configuration.
     */
    @Override
    public List<HelpEntry> provideHelp(final TraverserContext context, final TreeNode node, final String prefix) {
        final String path = node instanceof ConfigurationPart ? ((ConfigurationPart) node).getPath() : "";
        final List<HelpEntry> help = new ArrayList<HelpEntry>();
        for (final EditPathExtra extra : extrasAt(path)) {
            // A null prefix offers every extra of the path.
            if (prefix == null || extra.getName().startsWith(prefix)) {
                help.add(extra);
            }
        }
        return help;
    }

    /**
     * Paths are compared with their words separated by single spaces.
     */
    private static String normalize(final String path) {
        // A null path is the top path, "".
        return path == null ? "" : path.trim().replaceAll("\\s+", " ");
    }
}
