package com.ralletix.core;

/**
 * What a commit says about itself: the comment it was made with and the notes the router shows
 * for it (such as a pending confirmation), on top of the data of its {@link CommitRecord}.
 */
public class CommitInfo extends CommitRecord {

    private String comment;

    protected CommitInfo() {
    }

    /**
     * @param comment
     *            the comment of the commit
     * @param userName
     *            the user who made it
     */
    public CommitInfo(String comment, String userName) {
        // The notes are this same comment; there is no separate field.
        super(userName);
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the notes of the commit: the router lists a confirmed or synchronized commit with a
     * note to that effect in its comment, which is what is given here.
     *
     * @return the notes, or null
     */
    public String getNotes() {
        // This is the comment itself, so it is null exactly when the comment is.
        return comment;
    }

    /**
     * Returns the command that shows the configuration of this commit on the router.
     *
     * @param userName
     *            the user on whose behalf the configuration is loaded
     * @return the command
     * @throws IllegalStateException
     *             when the router no longer lists the commit
     */
    public String getReference(String userName) {
        // A commit without a sequence number has no rollback number to show.
        if (!hasSequenceNumber()) {
            throw new IllegalStateException(String.format("Commit of %s at %s is no longer available to %s",
                    getUserName(), getDateTime(), userName));
        }
        // The active configuration is commit 0, which "show system rollback 0" also gives.
        return String.format("show system rollback %d", getSequenceNumber());
    }
}
