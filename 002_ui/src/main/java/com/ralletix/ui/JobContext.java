package com.ralletix.ui;

import com.ralletix.core.CommitGroup;

/**
 * What the jobs of one save share: the commit group that links the commits they make on several
 * routers.
 */
public class JobContext {

    private final CommitGroup commitContext;

    /**
     * Creates the context of a save.
     *
     * @param description
     *     the description of the commits, such as the commit comment.
     */
    public JobContext(String description) {
        // One group is made per context, so every job sharing this context links its commits to
        // the same group.
        this.commitContext = new CommitGroup(description);
    }

    /**
     * Returns the commit group of the save.
     *
     * @return the commit group.
     */
    public CommitGroup getCommitContext() {
        return commitContext;
    }
}
