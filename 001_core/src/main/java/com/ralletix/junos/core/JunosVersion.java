/*
 * Persistent entity keyed by a Junos version string that lazily links to that version's schema and
 * command list. After loading, JunosDatabase gives it a transient read lock. The schema and
 * command list getters hold that lock while handing it on to the linked object, so lazy loads
 * further down run under the same lock. Each setter allows only one association per version.
 * supportsFeature gates the protect keyword on the major-minor version.
 */
package com.ralletix.junos.core;

import com.ralletix.core.CommandList;
import com.ralletix.core.LogUtil;
import com.ralletix.core.ProductVersion;
import com.ralletix.core.TaskLock;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.ForeignKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Junos version with persistence properties.
 */
@Entity(name = "JunosVersion")
public class JunosVersion implements ProductVersion {
    
    // =========================================================================
    // Class Data
    // =========================================================================
    
    private static final Logger logger = LoggerFactory.getLogger(
            JunosVersion.class);

    // =========================================================================
    // Constants
    // =========================================================================

    public static final String DEFAULT_VERSION = "0.4.2";

    // =========================================================================
    // Instance Data
    // =========================================================================

    @Id
    private String version;
    
    /**
     * Loaded only when first touched. Cascading REFRESH means that refreshing this version, as
     * JunosDatabase.refreshVersion does, also refreshes the linked schema.
     */
    @ManyToOne(
            fetch = FetchType.LAZY,
            cascade = CascadeType.REFRESH
            )
    @ForeignKey(
            name = "JV_schema"
            )
    private JunosSchema schema;
    
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.REFRESH)
    @ForeignKey(name = "JV_commandList")
    private CommandList commandList;

    /**
     * Not persisted, so it is null until setReadLock is called. getSchema and getCommandList lock
     * it whenever their link is non-null, so it must be set before either is called on a loaded
     * version.
     */
    @Transient
    private TaskLock readLock;

    // =========================================================================
    // Constructors
    // =========================================================================
    
    JunosVersion() {
        
    }

    /**
     * The version is the entity id, so null is rejected at construction rather than when the
     * entity is persisted.
     */
    public JunosVersion(String version) {
        if (version == null) {
            throw new NullPointerException(getClass().getSimpleName()+
                    ": missing version");
        }
        this.version = version;
    }

    // =========================================================================
    // Instance Routines
    // =========================================================================
    

    public String getVersion() {
        return version;
    }

    public JunosSchema getSchema() {
        if (schema != null) {
            try {
                // The lock guards first access to the lazy schema, which may load it through the
                // shared entity manager. The schema then gets the same lock for its own lazy
                // reads.
                getReadLock().lock(String.format(
                        "Resolve %s XML schema from database", getVersion()));
                schema.setReadLock(getReadLock());
            }
            finally {
                try {
                    // An unlock failure is logged rather than thrown, so it neither replaces an
                    // exception from the try block nor loses the schema result.
                    getReadLock().unlock();
                }
                catch (Exception e) {
                    LogUtil.logUnexpected(logger, e);
                }
            }
        }
        return schema;
    }

    /**
     * Associates the Junos schema with the Junos version.
     * 
     * @param schema the Junos schema for this version of Junos
     */
    public void setSchema(JunosSchema schema) {
        // Setting the same instance again, or setting one when none is present, is accepted. For
        // example, with schema A set, setSchema(A) passes, while setSchema(B) or setSchema(null)
        // throws.
        if (this.schema != null &&
                schema != this.schema) {
            throw new IllegalStateException(
                    String.format("Schema set twice for %s", this));
        }
        this.schema = schema;
    }

    /**
     * Returns the Junos command list associated with the Junos version.
     */
    public CommandList getCommandList() {
        if (commandList != null) {
            try {
                getReadLock().lock(String.format(
                        "Resolve %s command list from database", getVersion()));
                commandList.setReadLock(getReadLock());
            }
            finally {
                // Unlike getSchema, an exception from unlock here propagates to the caller.
                getReadLock().unlock();
            }
        }
        return commandList;
    }

    /**
     * Associates the command list with the Junos version.
     * 
     * @param commandList the command list for this version of Junos
     */
    public void setCommandList(CommandList commandList) {
        // Same rule as setSchema: once a command list is linked, only that same instance may be
        // set again.
        if (this.commandList != null &&
                commandList != this.commandList) {
            throw new IllegalStateException(
                    String.format("Help topic list set twice for %s", this));
        }
        this.commandList = commandList;
    }
    
    public TaskLock getReadLock() {
        return readLock;
    }
    
    public void setReadLock(TaskLock readLock) {
        this.readLock = readLock;
    }

    public boolean supportsFeature(String feature) {
        // The protect keyword is supported from 11.2; for example, "11.1R3" gives false. Every other
        // feature is reported as supported.
        if (ParserConstants.PROTECT_KEYWORD.equals(feature)) {
            return JunosVersions.isAtLeast(this.getVersion(), "11.2");
        }
        else {
            return true;
        }
    }

    // =========================================================================
    // Object Routines
    // =========================================================================
    
    @Override
    public String toString() {
        return getClass().getSimpleName()+" [version="+version+"]";
    }
}
