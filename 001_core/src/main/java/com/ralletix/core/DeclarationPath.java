package com.ralletix.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Where a configured name is declared: a path of names below the root path of the file that
 * declares them. Parameters that declare or refer to a name point to its path (column
 * {@code declarationpath_id} of table {@code ConfigurationPart}), so a reference can be followed
 * to the declaration by looking for the parts of the same path.
 */
@Entity(name = "DeclarationPath")
@Table(name = "DeclarationPath")
public class DeclarationPath {

    /**
     * Null until the persistence runtime stores the path.
     */
    @Id
    @GeneratedValue
    private Long id;

    /** The name of the file that declares the path. */
    @Column(name = "fileName", length = 1024, nullable = false)
    private String fileName;

    /** The last name of the path; the root path of a file has the file's name. */
    @Column(name = "name", length = 1024, nullable = false)
    private String name;

    /** The path this one extends; null for the root path of a file. */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "parent_id")
    private DeclarationPath parent;

    /**
     * For the persistence runtime only.
     */
    protected DeclarationPath() {
    }

    /**
     * Creates the root path of a file.
     */
    DeclarationPath(final DeclarationFile file) {
        this.fileName = file.getName();
        // The root's name is the file name, but getNames leaves it out.
        this.name = file.getName();
    }

    /**
     * Creates the path that extends the given one by a name.
     */
    DeclarationPath(final DeclarationPath parent, final String name) {
        // The child takes the file name from its parent, so every path in a chain names the same
        // file.
        this.fileName = parent.fileName;
        this.parent = parent;
        this.name = name;
    }

    /**
     * Returns the database id, or null while the path is not stored yet.
     */
    public Long getId() {
        return id;
    }

    /**
     * Returns the name of the file that declares the path.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the last name of the path.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the path this one extends, or null for the root path of a file.
     */
    public DeclarationPath getParent() {
        return parent;
    }

    /**
     * Returns whether the path is the root path of its file.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Returns the names below the root path of the file, outermost first.
     */
    public List<String> getNames() {
        final List<String> names = new ArrayList<String>();
        // The loop stops before the root, so a root path gives an empty list.
        for (DeclarationPath path = this; path.parent != null; path = path.parent) {
            names.add(path.name);
        }
        Collections.reverse(names);
        return names;
    }

    /**
     * Returns the key under which the registry keeps the path: the file and the names, each
     * length-prefixed so that no two paths share a key.
     */
    String getKey() {
        final StringBuilder key = new StringBuilder();
        // Every part is written as its length, a colon and the text. File "a.conf" with names x
        // and yz gives "6:a.conf/1:x/2:yz". A name holding '/' or ':' therefore cannot make two
        // paths share a key.
        key.append(fileName.length()).append(':').append(fileName);
        for (final String each : getNames()) {
            key.append('/').append(each.length()).append(':').append(each);
        }
        return key.toString();
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder(fileName);
        for (final String each : getNames()) {
            // For reading only. Names are not length-prefixed here, so a name holding the
            // delimiter can make two paths print alike, which is why the registry uses getKey.
            text.append(ConfigurationPart.PATH_DELIM_CHAR).append(each);
        }
        return text.toString();
    }
}
