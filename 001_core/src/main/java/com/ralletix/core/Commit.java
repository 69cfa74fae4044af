package com.ralletix.core;

import java.util.Collections;
import java.util.List;

/**
 * One commit of a router's commit history: its name (the log line without the editor's id tag),
 * the user, the router's sequence number and time, and the configuration paths a comparison found
 * changed by it.
 */
public class Commit extends CommitInfo {

    private String name;

    /**
     * Never null. An unset or nulled list reads as empty.
     */
    private List<?> paths = Collections.emptyList();

    private Commit predecessor;

    private Commit successor;

    protected Commit() {
    }

    /**
     * @param name
     *            the log line of the commit without the id tag
     * @param userName
     *            the user who made the commit
     */
    public Commit(String name, String userName) {
        // The comment starts out null. Merging a history the router listed fills it in.
        super(null, userName);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the id the editor tagged the commit with.
     */
    public void setCommitId(int commitId) {
        setId(commitId);
    }

    /**
     * @return this commit as its info
     */
    public CommitInfo getCommitInfo() {
        // This is the same object, so changes made through the info change this commit.
        return this;
    }

    /**
     * @return the paths of the configuration this commit changed, as a comparison found them
     */
    public List<?> getPaths() {
        return paths;
    }

    public void setPaths(List<?> paths) {
        // A null list is stored as an empty list, so getPaths never returns null.
        this.paths = paths == null ? Collections.emptyList() : paths;
    }

    /**
     * @return the commit made just before this one in the router's history, or null
     */
    public Commit getPredecessor() {
        return predecessor;
    }

    /**
     * This is package-private, so the links are set only from this package, by the history's
     * relinking.
     */
    void setPredecessor(Commit predecessor) {
        this.predecessor = predecessor;
    }

    /**
     * @return the commit made just after this one in the router's history, or null for the most
     *         recent one
     */
    public Commit getSuccessor() {
        return successor;
    }

    void setSuccessor(Commit successor) {
        this.successor = successor;
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", name, super.toString());
    }
}
