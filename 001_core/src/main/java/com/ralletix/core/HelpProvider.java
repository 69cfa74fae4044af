package com.ralletix.core;

import java.util.List;

/**
 * Gives the help entries for what a user is typing.
 */
public interface HelpProvider {

    /**
     * @param context
     *            the input entered so far
     * @param node
     *            the node of the command tree the input has reached, or null to find it from the
     *            context
     * @param prefix
     *            the word being typed, or empty
     * @return the entries, in the order they are to be shown
     */
    List<HelpEntry> provideHelp(TraverserContext context, TreeNode node, String prefix);
}
