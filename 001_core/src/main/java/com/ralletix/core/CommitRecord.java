package com.ralletix.core;

import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A commit made on a router: the id the editor tagged it with, the user, the time and sequence
 * number the router gave it, a description of what it changed, and its links to the commit
 * before it and to the router commit it was followed by. A record is pending until it has been
 * saved to the user's commit file on the router.
 */
@Entity
public class CommitRecord {

    /** The sequence number of a commit the router does not (or no longer) list. */
    public static final int NO_SEQUENCE_NUMBER = -1;

    /**
     * The persistence provider assigns this on saving; it is null before.
     */
    @Id
    @GeneratedValue
    private Long recordId;

    /** The id the editor tagged the commit's comment with; 0 when it has none. */
    private int commitId;

    /**
     * A new record starts out as not listed by the router.
     */
    private int sequenceNumber = NO_SEQUENCE_NUMBER;

    private String userName;

    private String dateTime;

    /**
     * The column holds up to 4096 characters.
     */
    @Column(length = 4096)
    private String description;

    private String revision;

    /**
     * A many-to-one link, so several records may share the same linked commit. The same holds for
     * previous.
     */
    @ManyToOne
    private CommitRecord linkedCommit;

    @ManyToOne
    private CommitRecord previous;

    /**
     * False by default, so every new record is pending until markSaved.
     */
    private boolean saved;

    /**
     * A no-argument constructor is required by JPA.
     */
    protected CommitRecord() {
    }

    /**
     * @param userName
     *            the user who made the commit
     */
    public CommitRecord(String userName) {
        // Id 0, no sequence number, not saved.
        this.userName = userName;
    }

    /**
     * @return the id the editor tagged the commit with, or 0
     */
    public int getId() {
        return commitId;
    }

    public void setId(int commitId) {
        this.commitId = commitId;
    }

    /**
     * @return the router's sequence number of the commit (0 for the active configuration), or
     *         {@link #NO_SEQUENCE_NUMBER}
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * @return whether the router lists the commit
     */
    public boolean hasSequenceNumber() {
        // Any negative number counts as not listed, not only NO_SEQUENCE_NUMBER.
        return sequenceNumber >= 0;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the time of the commit as the router gives it, for example
     *         "2024-03-05 10:15:00 UTC"
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Describes the commit by the changes it made, one summary line per changed statement.
     *
     * @param changes
     *            the summary of the changes
     */
    public void setDescription(List<ChangeSummary> changes) {
        final StringBuilder text = new StringBuilder();
        for (ChangeSummary change : changes) {
            // Lines are separated without a trailing newline. For example, changes "a" and "b"
            // give "a\nb", and an empty list gives "".
            if (text.length() > 0) {
                text.append('\n');
            }
            // Each line is the change's string form.
            text.append(change);
        }
        this.description = text.toString();
    }

    /**
     * @return the revision of the configuration the commit produced, or null
     */
    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * @return the router commit that followed this one, or null
     */
    public CommitRecord getLinkedCommit() {
        return linkedCommit;
    }

    public void setLinkedCommit(CommitRecord linkedCommit) {
        this.linkedCommit = linkedCommit;
    }

    /**
     * @return the commit made before this one in the same group, or null
     */
    public CommitRecord getPrevious() {
        return previous;
    }

    public void setPrevious(CommitRecord previous) {
        this.previous = previous;
    }

    /**
     * @return whether the commit holds the router's active configuration
     */
    public boolean isActive() {
        // Only sequence number 0 is active. An unlisted record is never active.
        return sequenceNumber == 0;
    }

    /**
     * @return whether the commit has not yet been saved to the user's commit file
     */
    public boolean isPending() {
        return !saved;
    }

    /**
     * Records that the commit has been saved to the user's commit file.
     */
    public void markSaved() {
        saved = true;
    }

    /**
     * @return the commit as the content of a commit file, which {@link UserCommitSet#parse} reads
     */
    public String getContent() {
        // A one-commit file under this record's user.
        return UserCommitSet.write(userName, Collections.singletonList(this));
    }

    @Override
    public String toString() {
        return String.format("commit %d by %s at %s (sequence %d)", commitId, userName, dateTime, sequenceNumber);
    }
}
