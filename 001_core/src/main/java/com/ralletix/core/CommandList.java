package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Transient;

/**
 * The list of the commands of a device's version, as stored, with the hash of the option
 * replacements it was parsed with (its preface), so that it is parsed again when they change.
 * Readers take its lock.
 */
@Entity(name = "CommandList")
public class CommandList {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * The order of the commands is kept in the position column.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderColumn(name = "position")
    private List<CommandInfo> commands = new ArrayList<>();

    private String preface;

    @Transient
    private List<CommandTree> trees;

    @Transient
    private NamedLock lock;

    public CommandList() {
    }

    /**
     * The commands, as a tree of commands each; they are made from the stored commands on first
     * use.
     */
    public synchronized List<CommandTree> getCommands() {
        // Built once and kept until setCommands clears it; it is unmodifiable, so callers cannot
        // change the cached list.
        if (trees == null) {
            List<CommandTree> made = new ArrayList<>(commands.size());
            for (CommandInfo info : commands) {
                made.add(new CommandTree(info.getName()).setDescription(info.getDescription()));
            }
            trees = Collections.unmodifiableList(made);
        }
        return trees;
    }

    /**
     * Replaces the commands; each is stored by its name and description.
     */
    public synchronized void setCommands(List<? extends CommandInfo> newCommands) {
        // Cleared in place so the persistence provider keeps tracking the same collection; orphan
        // removal deletes the dropped rows.
        commands.clear();
        for (CommandInfo command : newCommands) {
            // Copies only the name and description, so the ids and loaded options of the given
            // commands are not carried over.
            commands.add(new CommandInfo(command.getName(), command.getDescription()));
        }
        // Drops the cached trees so that the next getCommands rebuilds them.
        trees = null;
    }

    /**
     * Sets the hash of the option replacements the commands were parsed with.
     */
    public void setPreface(String preface) {
        this.preface = preface;
    }

    /**
     * The hash of the option replacements the commands were parsed with.
     */
    public String getReplacerHash() {
        return preface;
    }

    /**
     * Sets the lock readers of the list take, shared with the lock of the list's version.
     */
    public synchronized void setReadLock(TaskLock readLock) {
        // Any other lock is wrapped, so readers always get a NamedLock.
        this.lock = readLock instanceof NamedLock ? (NamedLock) readLock : new NamedLock(readLock);
    }

    /**
     * The lock readers of the list take.
     */
    public synchronized NamedLock getLock() {
        if (lock == null) {
            // Made on first request when no read lock was set.
            lock = new NamedLock("Command list");
        }
        return lock;
    }
}
