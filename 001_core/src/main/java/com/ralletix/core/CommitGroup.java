package com.ralletix.core;

/**
 * Commits made together under one description, such as the commits of one save over several
 * routers. Each commit the group creates is linked to the one created before it.
 */
public class CommitGroup {

    private final String description;

    private CommitRecord lastCommit;

    /**
     * @param description
     *            what the commits of the group are for
     */
    public CommitGroup(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Creates the record of a new commit of the group.
     *
     * @param userName
     *            the user who makes the commit
     * @return the record, linked to the commit created before it
     */
    public synchronized CommitRecord createCommit(String userName) {
        // The group's description serves as both the commit's name and its description.
        final Commit commit = new Commit(description, userName);
        commit.setDescription(description);
        // The first commit of the group has no previous one. Being synchronized keeps the chain
        // single when commits are created from several threads.
        commit.setPrevious(lastCommit);
        lastCommit = commit;
        return commit;
    }
}
