package com.ralletix.core;

import java.util.Comparator;

/**
 * Orders help entries by their command names.
 */
public class HelpEntryComparator implements Comparator<HelpEntry> {

    @Override
    public int compare(HelpEntry first, HelpEntry second) {
        // A null command name on either entry throws NullPointerException. The names compare
        // case-sensitively.
        return first.getCommandName().compareTo(second.getCommandName());
    }
}
