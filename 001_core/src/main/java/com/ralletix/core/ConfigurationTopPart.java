package com.ralletix.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The state of a configuration that is not part of its tree: where it was read from and when, its
 * label, its top-level parts in text order, the listeners to its changes and the lock of the
 * operations on it. It is stored with the configuration; the queries on stored configurations
 * select by its resource file name and configuration type.
 */
@Embeddable
public class ConfigurationTopPart {

    /** The path of the file the configuration was read from, as it is stored. */
    private String resourceFileName;

    /** The kind of source the configuration came from; it is the source key. */
    private String configurationType;

    private String label;

    private String sourceName;

    @Temporal(TemporalType.TIMESTAMP)
    private Date timestamp;

    /**
     * The file, listeners, parts and lock are not stored. afterLoad rebuilds them after loading.
     */
    @Transient
    private transient File file;

    /**
     * A copy-on-write list lets a listener remove itself while being notified, without breaking
     * the loop.
     */
    @Transient
    private transient List<ConfigurationListener> listeners = new CopyOnWriteArrayList<ConfigurationListener>();

    @Transient
    private transient List<Part> parts = new ArrayList<Part>();

    @Transient
    private transient OperationContext history = new OperationContext();

    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
        // The stored name follows the file. Setting null clears both the file and the stored name.
        this.resourceFileName = file != null ? file.getPath() : null;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getSourceKey() {
        return configurationType;
    }

    public void setSourceKey(final String sourceKey) {
        this.configurationType = sourceKey;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(final String sourceName) {
        this.sourceName = sourceName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Records that the configuration changed now.
     */
    public void touch() {
        this.timestamp = new Date();
    }

    /**
     * Returns the lock that orders the operations on the configuration.
     */
    public OperationContext getHistory() {
        return history;
    }

    /**
     * Returns whether the given configuration was read from the same source at the same time.
     */
    public boolean matchesConfiguration(final ConfigurationTree configuration) {
        // Two null source names or two null timestamps count as equal. A null configuration never
        // matches.
        return configuration != null && equal(sourceName, configuration.getSourceName())
                && equal(timestamp, configuration.getTimestamp());
    }

    public void addListener(final ConfigurationListener listener) {
        // A listener added twice is kept once, so it is told each event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final ConfigurationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Puts a top-level part where its text starts among the others, and tells the listeners.
     */
    public void insertPart(final Part part, final Location location) {
        // Removing first turns a re-insert into a move rather than a duplicate. partAdded still
        // fires for the move.
        parts.remove(part);
        // The default is to append. A null location, or no later part, puts the part last.
        int index = parts.size();
        if (location != null) {
            for (int i = 0; i < parts.size(); i++) {
                final Position start = parts.get(i).getStart();
                // Parts without a start are passed over. A part is placed after any part that
                // starts at the same position, so equal starts keep their insertion order.
                if (start != null && Ranges.comparePositions(location.getStart(), start) < 0) {
                    index = i;
                    break;
                }
            }
        }
        parts.add(index, part);
        partAdded(part);
    }

    /**
     * Removes a top-level part and tells the listeners where it stood.
     */
    public void removePart(final Part part) {
        // Listeners are told only when the part was actually a top-level part.
        if (parts.remove(part)) {
            partRemoved(part, part.getStart());
        }
    }

    /**
     * Returns the top-level parts from the first given one to the second, both included, in text
     * order; empty when either is not a top-level part or the second comes first.
     */
    public List<Part> collectBetween(final Part begin, final Part end) {
        final int from = parts.indexOf(begin);
        final int to = parts.indexOf(end);
        // A missing end gives -1, which is below any from, so the result is empty too.
        if (from < 0 || to < from) {
            return new ArrayList<Part>();
        }
        // The result is a copy, so later inserts and removals do not change it.
        return new ArrayList<Part>(parts.subList(from, to + 1));
    }

    public void partAdded(final Part part) {
        for (final ConfigurationListener listener : listeners) {
            listener.partAdded(part);
        }
    }

    public void partChanged(final Part part) {
        for (final ConfigurationListener listener : listeners) {
            listener.partChanged(part);
        }
    }

    public void partRemoved(final Part part, final Location location) {
        for (final ConfigurationListener listener : listeners) {
            listener.partRemoved(part, location);
        }
    }

    public void sectionChanged(final Section section) {
        for (final ConfigurationListener listener : listeners) {
            listener.sectionChanged(section);
        }
    }

    /**
     * Tells the listeners that every top-level part changed, after something all parts depend on,
     * such as the schema, changed.
     */
    public void refresh() {
        // The loop runs over a copy, so a listener may add or remove parts while being notified.
        for (final Part part : new ArrayList<Part>(parts)) {
            partChanged(part);
        }
    }

    /**
     * Makes the state ready for storing: a configuration never stored before is stamped now.
     */
    public void beforeSave() {
        // An existing timestamp is kept on save, so matchesConfiguration still matches a copy read
        // before the save.
        if (timestamp == null) {
            touch();
        }
        // Without a file the stored name read at load is kept.
        resourceFileName = file != null ? file.getPath() : resourceFileName;
    }

    /**
     * Restores the state that is not stored after the configuration was loaded.
     */
    public void afterLoad() {
        // The listeners, parts and lock that existed before are dropped. The loaded state starts
        // with none of them.
        file = resourceFileName != null ? new File(resourceFileName) : null;
        listeners = new CopyOnWriteArrayList<ConfigurationListener>();
        parts = new ArrayList<Part>();
        history = new OperationContext();
    }

    private static boolean equal(final Object first, final Object second) {
        // Two nulls are equal, and a null is never equal to a non-null value.
        return first == null ? second == null : first.equals(second);
    }
}
