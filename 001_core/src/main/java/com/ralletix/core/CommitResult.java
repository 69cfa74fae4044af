package com.ralletix.core;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The outcome of one phase of a commit on a router: whether it succeeded, and the router's
 * message, kept with the record of the commit it belongs to.
 */
@Entity
public class CommitResult {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Many results may belong to one commit, one per phase run.
     */
    @ManyToOne
    private CommitRecord commit;

    /**
     * Stored by constant name, so reordering the constants keeps stored rows readable, while
     * renaming one does not.
     */
    @Enumerated(EnumType.STRING)
    private OperationType phase;

    private boolean successful;

    /**
     * Messages are stored up to 4096 characters.
     */
    @Column(length = 4096)
    private String message;

    @Temporal(TemporalType.TIMESTAMP)
    private Date recordedAt;

    /**
     * A no-argument constructor is required by JPA.
     */
    protected CommitResult() {
    }

    /**
     * @param commit
     *            the commit the result belongs to
     * @param phase
     *            the phase that ran
     * @param successful
     *            whether it succeeded
     * @param message
     *            the router's message, or null
     */
    public CommitResult(CommitRecord commit, OperationType phase, boolean successful, String message) {
        this.commit = commit;
        this.phase = phase;
        this.successful = successful;
        this.message = message;
        // The time the result object is created, not when it is saved.
        this.recordedAt = new Date();
    }

    public CommitRecord getCommit() {
        return commit;
    }

    public OperationType getPhase() {
        return phase;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public Date getRecordedAt() {
        return recordedAt;
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return String.format("%s %s: %s", phase, successful ? "succeeded" : "failed", message);
    }
}
