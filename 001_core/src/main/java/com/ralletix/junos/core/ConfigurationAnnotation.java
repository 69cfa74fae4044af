package com.ralletix.junos.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;

/**
 * The annotation of a statement of a stored configuration, by the path of the statement, so that
 * annotations can be searched without loading the configuration they belong to.
 */
@Entity(name = "ConfigurationAnnotation")
public class ConfigurationAnnotation {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Lazy, so searching annotations does not load the owning configuration; the index serves
     * finding all annotations of one configuration.
     */
    @ManyToOne(targetEntity = Configuration.class, fetch = FetchType.LAZY)
    @ForeignKey(name = "ConfigurationAnnotation_owner")
    @Index(name = "ConfigurationAnnotation_owner")
    private Configuration owner;

    /** The path of the annotated statement, its words separated by blanks. */
    @Column(length = 8192)
    private String path;

    /** The text between the annotation delimiters. */
    @Column(length = 1024)
    private String text;

    /**
     * JPA needs it to build instances when loading; protected keeps other code on the public
     * constructor.
     */
    protected ConfigurationAnnotation() {
        // default constructor for persistence
    }

    /**
     * @param owner
     *            the stored configuration
     * @param path
     *            the path of the annotated statement
     * @param text
     *            the text of the annotation
     */
    public ConfigurationAnnotation(final Configuration owner, final String path, final String text) {
        // Path must fit the 8192-character column and text the 1024-character one.
        this.owner = owner;
        this.path = path;
        this.text = text;
    }
}
