package com.ralletix.junos.core;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;

/**
 * A revision of a stored configuration: when its text was read or saved, and the check sum of the
 * text at that time, so that a later read can tell whether the configuration changed.
 */
@Entity(name = "ConfigurationRevision")
public class ConfigurationRevision {

    /**
     * Null until the entity is first persisted.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * Loaded lazily, so the owner is fetched only when accessed. The foreign key and index share
     * one name.
     */
    @ManyToOne(targetEntity = Configuration.class, fetch = FetchType.LAZY)
    @ForeignKey(name = "ConfigurationRevision_owner")
    @Index(name = "ConfigurationRevision_owner")
    private Configuration owner;

    @Temporal(TemporalType.TIMESTAMP)
    private Date timestamp;

    private String checkSum;

    /**
     * Required by JPA, which builds instances through a no-argument constructor.
     */
    protected ConfigurationRevision() {
        // default constructor for persistence
    }

    /**
     * @param owner
     *            the stored configuration
     * @param timestamp
     *            when the text was read or saved
     * @param checkSum
     *            the check sum of the text at that time
     */
    public ConfigurationRevision(final Configuration owner, final Date timestamp, final String checkSum) {
        this.owner = owner;
        // Copies the date so that later changes to the caller's Date object cannot alter the
        // stored timestamp; a null timestamp stays null.
        this.timestamp = (timestamp != null) ? new Date(timestamp.getTime()) : null;
        this.checkSum = checkSum;
    }
}
