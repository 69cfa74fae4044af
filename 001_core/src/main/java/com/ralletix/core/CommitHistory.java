package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The commit history of one router: the commits the router lists, merged with the commits read
 * from the users' commit files, which know the editor's ids and descriptions.
 */
public class CommitHistory extends CommitSet {

    /**
     * Listed commits first, newest (sequence number 0) first; then the commits the router no
     * longer lists, newest first.
     */
    private static final Comparator<Commit> HISTORY_ORDER = (a, b) -> {
        // Commits the router lists come before those it does not.
        if (a.hasSequenceNumber() != b.hasSequenceNumber()) {
            return a.hasSequenceNumber() ? -1 : 1;
        }
        if (a.hasSequenceNumber()) {
            // Ascending numbers, so the active configuration (0) comes first.
            return Integer.compare(a.getSequenceNumber(), b.getSequenceNumber());
        }
        return UserCommitSet.NEWEST_FIRST.compare(a, b);
    };

    private final DeviceDescription device;

    /**
     * @param device
     *            the router the history belongs to
     */
    public CommitHistory(DeviceDescription device) {
        this.device = device;
    }

    public DeviceDescription getDevice() {
        return device;
    }

    /**
     * Adds a commit unless a matching one is already known, and links it to the commits before
     * and after it.
     */
    @Override
    public boolean addCommit(CommitRecord commit) {
        final boolean added = super.addCommit(commit);
        if (added) {
            // A new commit changes its neighbours' links, so the whole history is linked again.
            relink();
        }
        return added;
    }

    /**
     * Adds the commits of a user's commit file.
     */
    public void addUserCommits(UserCommitSet userCommits) {
        // Commits already known are skipped. Each added commit relinks the whole history.
        for (Commit commit : userCommits.getCommitList()) {
            addCommit(commit);
        }
    }

    /**
     * Merges the commits of another history, as the router just listed them, into this one. A
     * commit known to both takes the router's data (sequence number, time and comment) from the
     * other history and keeps what this one knows beyond that; a commit this one does not know is
     * added; a commit the router no longer lists loses its sequence number.
     *
     * @param other
     *            the history the router listed
     */
    public void merge(CommitHistory other) {
        // Records are matched by identity. A record shared by both histories keeps the number the
        // router just gave it.
        final Set<CommitRecord> listed = Collections.newSetFromMap(new IdentityHashMap<CommitRecord, Boolean>());
        listed.addAll(other.getRecords());
        // The known numbering is dropped first, so that a known commit matches the listed one by
        // its user and time and one user's commits of the same second take the new numbers in turn.
        for (CommitRecord record : getRecords()) {
            if (!listed.contains(record)) {
                record.setSequenceNumber(CommitRecord.NO_SEQUENCE_NUMBER);
            }
        }
        for (CommitRecord record : other.getRecords()) {
            final Commit commit = (Commit) record;
            // The numbers of unlisted records were dropped above. Such a record matches by id, or
            // else by user and time alone.
            final Commit known = findMatching(commit);
            if (known == null) {
                // Adding relinks at once. The final relink also covers the numbers changed below.
                addCommit(commit);
                continue;
            }
            // When the match is the very same object, it already holds the router's data.
            if (known != commit) {
                // The sequence number is always taken. Time and comment are taken only when
                // listed, and the user only when this history lacks one.
                known.setSequenceNumber(commit.getSequenceNumber());
                if (commit.getDateTime() != null) {
                    known.setDateTime(commit.getDateTime());
                }
                if (commit.getComment() != null) {
                    known.setComment(commit.getComment());
                }
                if (known.getUserName() == null) {
                    known.setUserName(commit.getUserName());
                }
            }
        }
        // Changed sequence numbers reorder the history, so the links must be rebuilt.
        relink();
    }

    /**
     * Links each commit to the one made before it and the one made after it, in history order.
     */
    private void relink() {
        final List<Commit> commits = getCommits();
        for (int i = 0; i < commits.size(); i++) {
            final Commit commit = commits.get(i);
            // The list is newest first, so the successor is the entry before. The first entry has
            // none.
            commit.setSuccessor(i > 0 ? commits.get(i - 1) : null);
            // The last, oldest entry has no predecessor.
            commit.setPredecessor(i + 1 < commits.size() ? commits.get(i + 1) : null);
        }
    }

    /**
     * @return the commit of this history that is the same commit as the given one, or null
     */
    public Commit findMatching(Commit commit) {
        // Every record of a history is expected to be a Commit, or this cast throws.
        return (Commit) findMatch(commit);
    }

    /**
     * @return the commits, those the router lists first and newest first
     */
    public List<Commit> getCommits() {
        // A new sorted list each call. Changing it does not change the history.
        final List<Commit> commits = new ArrayList<Commit>();
        for (CommitRecord record : getRecords()) {
            commits.add((Commit) record);
        }
        commits.sort(HISTORY_ORDER);
        return commits;
    }
}
