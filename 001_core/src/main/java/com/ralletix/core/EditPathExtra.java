package com.ralletix.core;

/**
 * A word offered for completion at an edit path beyond what the schema knows: its name, its
 * description, and whether it is offered directly at the path or only below it.
 */
public class EditPathExtra extends HelpEntry implements Comparable<EditPathExtra> {

    private final String name;

    private final String description;

    private final boolean direct;

    /**
     * Creates an extra with the given name and description.
     */
    public EditPathExtra(final String name, final String description, final boolean direct) {
        this.name = name;
        // A null description is kept as empty.
        this.description = description != null ? description : "";
        this.direct = direct;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns whether the extra is offered directly at its path.
     */
    public boolean isDirect() {
        return direct;
    }

    /**
     * The command an extra completes is its name.
     */
    @Override
    public String getCommandName() {
        return name;
    }

    /**
     * Extras are ordered by name, so the completions they give are sorted.
     */
    @Override
    public int compareTo(final EditPathExtra other) {
        // Extras are ordered by name only, in step with equals, which the TreeSet in EditPathData
        // relies on.
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(final Object other) {
        // Description and direct flag play no part in equality: two extras of one name are the
        // same extra.
        return other instanceof EditPathExtra && name.equals(((EditPathExtra) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
