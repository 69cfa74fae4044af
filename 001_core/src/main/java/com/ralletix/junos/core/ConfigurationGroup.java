package com.ralletix.junos.core;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;

/**
 * A configuration group ({@code groups { name { ... } }}) of a stored configuration, by name, so
 * that the configurations that define or apply a group can be found without loading them.
 */
@Entity(name = "ConfigurationGroup")
public class ConfigurationGroup {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Lazy, so a group is found by name without loading its configuration; the index serves
     * finding all groups of one configuration.
     */
    @ManyToOne(targetEntity = Configuration.class, fetch = FetchType.LAZY)
    @ForeignKey(name = "ConfigurationGroup_owner")
    @Index(name = "ConfigurationGroup_owner")
    private Configuration owner;

    /**
     * No unique constraint, so several configurations may each have a group of the same name.
     */
    private String name;

    /**
     * JPA needs it to build instances when loading.
     */
    protected ConfigurationGroup() {
        // default constructor for persistence
    }

    /**
     * @param owner
     *            the stored configuration
     * @param name
     *            the name of the group
     */
    public ConfigurationGroup(final Configuration owner, final String name) {
        this.owner = owner;
        this.name = name;
    }
}
