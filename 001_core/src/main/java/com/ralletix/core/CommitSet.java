package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The commits known for a router, each at most once. Commits tagged with an id by the editor are
 * told apart by that id; the others by their user and time, and by the sequence number the router
 * lists them with (one user may commit twice in one second).
 */
public class CommitSet {

    /**
     * A plain list: lookups walk it in insertion order.
     */
    private final List<CommitRecord> commits = new ArrayList<CommitRecord>();

    /**
     * Adds a commit unless a matching one is already known.
     *
     * @param commit
     *            the commit
     * @return whether the commit was added
     */
    public boolean addCommit(CommitRecord commit) {
        // Duplicates are judged by matches, not by equals.
        if (findMatch(commit) != null) {
            return false;
        }
        commits.add(commit);
        return true;
    }

    /**
     * Finds the known commit that is the same commit as the given one: the one with the same id
     * when the given commit has an id, otherwise the one by the same user at the same time, with
     * the same sequence number when the router lists both.
     *
     * @param commit
     *            the commit to look for
     * @return the matching commit, or null
     */
    public CommitRecord findMatch(CommitRecord commit) {
        for (CommitRecord known : commits) {
            // When several records match, the earliest added wins.
            if (matches(known, commit)) {
                return known;
            }
        }
        return null;
    }

    static boolean matches(CommitRecord known, CommitRecord commit) {
        // The same object always matches, even without a time.
        if (known == commit) {
            return true;
        }
        // If either record has an id, the ids alone decide. Id 3 against id 0 never matches, even
        // with the same user and time.
        if (commit.getId() > 0 || known.getId() > 0) {
            return known.getId() == commit.getId();
        }
        // A commit without a time never matches another object. Null users compare as the text
        // "null", so two null users match. Sequence numbers are compared only when both are
        // listed.
        return commit.getDateTime() != null && commit.getDateTime().equals(known.getDateTime())
                && String.valueOf(commit.getUserName()).equals(String.valueOf(known.getUserName()))
                && (!commit.hasSequenceNumber() || !known.hasSequenceNumber()
                        || commit.getSequenceNumber() == known.getSequenceNumber());
    }

    /**
     * @return the commits of one user, as the content of that user's commit file
     */
    public UserCommitSet forUser(String userName) {
        final UserCommitSet userCommits = new UserCommitSet(userName);
        for (CommitRecord commit : commits) {
            // A null user gets an empty set.
            if (userName != null && userName.equals(commit.getUserName())) {
                // Every record is expected to be a Commit, or this cast throws.
                userCommits.addCommit((Commit) commit);
            }
        }
        return userCommits;
    }

    /**
     * @return the commit the router lists with the given sequence number, or null
     */
    public CommitRecord getCommitAt(int sequenceNumber) {
        for (CommitRecord commit : commits) {
            // The earliest added match wins. Asking for NO_SEQUENCE_NUMBER gives the first
            // unlisted commit.
            if (commit.getSequenceNumber() == sequenceNumber) {
                return commit;
            }
        }
        return null;
    }

    /**
     * @return the id for the next commit the editor makes: one more than the highest known id
     */
    public int getNextId() {
        // Starting at 0, an empty set or one with only untagged commits gives 1.
        int highest = 0;
        for (CommitRecord commit : commits) {
            highest = Math.max(highest, commit.getId());
        }
        return highest + 1;
    }

    /**
     * Forgets every commit.
     */
    public void clear() {
        commits.clear();
    }

    /**
     * @return the known commits in the order they were added
     */
    protected List<CommitRecord> getRecords() {
        // A read-only view that shows later additions and clear.
        return Collections.unmodifiableList(commits);
    }
}
