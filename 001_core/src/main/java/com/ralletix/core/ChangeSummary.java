package com.ralletix.core;

/**
 * One line of the summary of the changes between two configurations: a statement and how many
 * statements were added, changed and deleted beneath it.
 */
public class ChangeSummary {

    private final String statement;

    private final int addedCount;

    private final int changedCount;

    private final int deletedCount;

    /**
     * @param statement
     *            the statement the counts are given for, as it is shown to the user
     * @param addedCount
     *            how many statements were added beneath it
     * @param changedCount
     *            how many statements were changed beneath it
     * @param deletedCount
     *            how many statements were deleted beneath it
     */
    public ChangeSummary(String statement, int addedCount, int changedCount, int deletedCount) {
        // The counts are kept as given; nothing requires them to be non-negative.
        this.statement = statement;
        this.addedCount = addedCount;
        this.changedCount = changedCount;
        this.deletedCount = deletedCount;
    }

    public String getStatement() {
        return statement;
    }

    public int getAddedCount() {
        return addedCount;
    }

    public int getChangedCount() {
        return changedCount;
    }

    public int getDeletedCount() {
        return deletedCount;
    }

    /**
     * The summary line, for example "interfaces ge-0/0/0: 1 added, 2 changed, 0 deleted".
     */
    @Override
    public String toString() {
        // A null statement is printed as "null", giving "null: 1 added, 0 changed, 0 deleted".
        return String.format("%s: %d added, %d changed, %d deleted", statement, addedCount, changedCount,
                deletedCount);
    }
}
