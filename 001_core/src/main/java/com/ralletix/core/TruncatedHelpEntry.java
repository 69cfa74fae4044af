package com.ralletix.core;

/**
 * A help entry that stands for a command whose further words were left out: it names the command
 * followed by a marker (such as "...") that shows the truncation.
 */
public class TruncatedHelpEntry extends HelpEntry {

    private final HelpEntry entry;

    private final String marker;

    /**
     * @param entry
     *            the entry of the command as far as it goes
     * @param marker
     *            the text that shows the truncation
     * @param noRepeat
     *            whether the entry is not to be run again when the help is refreshed
     */
    public TruncatedHelpEntry(HelpEntry entry, String marker, boolean noRepeat) {
        this.entry = entry;
        this.marker = marker;
        setNoRepeat(noRepeat);
    }

    /**
     * @return the entry of the command as far as it goes
     */
    public HelpEntry getEntry() {
        return entry;
    }

    @Override
    public String getCommandName() {
        // For an entry named "show interfaces" with the marker "...", this gives "show interfaces
        // ...". The wrapped entry's name is read anew on each call.
        return entry.getCommandName() + " " + marker;
    }
}
