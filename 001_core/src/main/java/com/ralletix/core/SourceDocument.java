package com.ralletix.core;

import java.util.Date;

/**
 * A configuration document read from a source: the text, the time it was read, the model parsed
 * from it, and what is known about how it relates to the copy on the device and to local edits.
 */
public abstract class SourceDocument extends Document {

    /** The name of the phase in which a model is attached to the document's progress. */
    private static final String ATTACH_PHASE = "Attach";

    private final DocumentSource source;

    private final Date date;

    /** The text as it was read, kept so that a reset can drop local edits. */
    private final String originalText;

    private DocumentModel model;

    /**
     * True until setActive(false), so a new document counts as editable.
     */
    private boolean active = true;

    private boolean editedLocally;

    private boolean changedOnDevice;

    private boolean hasLocalEdits;

    private DocumentSource localEdits;

    /**
     * Creates a document of the text read from a source at the given time.
     */
    protected SourceDocument(final String text, final DocumentSource source, final Date date) {
        super(text);
        // Taken from getText after super, so it is the text as Document holds it; reset restores
        // exactly this.
        this.originalText = getText();
        this.source = source;
        this.date = date;
    }

    /**
     * Returns the source the document was read from.
     */
    public DocumentSource getSource() {
        return source;
    }

    /**
     * Returns when the document was read.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Returns the kind of configuration the document holds: its source's, when the source names
     * one.
     */
    public ConfigurationType getConfigurationType() {
        // Null when the source does not also implement ConfigurationType.
        return source instanceof ConfigurationType ? (ConfigurationType) source : null;
    }

    /**
     * Returns the model parsed from the document, or null.
     */
    public DocumentModel getModel() {
        return model;
    }

    /**
     * Keeps a model parsed from the document; null drops the one kept.
     */
    public void setModel(final DocumentModel model) {
        this.model = model;
    }

    /**
     * Attaches a model to the progress of the work on the document: the model runs its attach
     * phase on the progress monitor.
     */
    public void attachProgress(final ConfigurationPart model, final ProgressContext progress) {
        // A null progress runs the phase with a null monitor.
        model.runPhase(ATTACH_PHASE, progress != null ? progress.getMonitor() : null);
    }

    /**
     * Records whether the document was read from the device itself, rather than from a cached
     * copy.
     */
    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Returns whether the document may not be edited: a cached copy of a device's configuration is
     * only looked at.
     */
    public boolean isReadOnly() {
        // Read-only exactly when the document was not read from the device itself.
        return !active;
    }

    /**
     * Replaces the document's text by the text of the local edits.
     */
    public void setEditedText(final String editedText) {
        // Only the text changes. originalText stays, so reset can still go back, and the edit
        // flags are left to their own setters.
        setText(editedText);
    }

    /**
     * Records whether the local edits differ from the candidate they were made on.
     */
    public void setEditedLocally(final boolean editedLocally) {
        this.editedLocally = editedLocally;
    }

    /**
     * Records whether the configuration on the device changed since the local edits were made.
     */
    public void setChangedOnDevice(final boolean changedOnDevice) {
        this.changedOnDevice = changedOnDevice;
    }

    /**
     * Records whether local edits of the document exist.
     */
    public void setHasLocalEdits(final boolean hasLocalEdits) {
        this.hasLocalEdits = hasLocalEdits;
    }

    /**
     * Sets the source of the edits that were made to this document before the last connect and
     * are kept aside, so that they can still be opened.
     */
    public void setLocalEdits(final DocumentSource localEdits) {
        this.localEdits = localEdits;
    }

    /**
     * @return the source of the edits kept aside at the last connect, or null when there are none
     */
    public DocumentSource getLocalEdits() {
        return localEdits;
    }

    /**
     * Returns the document to the text it was read with: local edits and the parsed model are
     * dropped.
     */
    public void reset() {
        setText(originalText);
        // The model was parsed from text that is now gone, so it is dropped as well.
        model = null;
        editedLocally = false;
        changedOnDevice = false;
        // localEdits is not cleared, so edits kept aside at the last connect can still be opened
        // after a reset.
        hasLocalEdits = false;
    }
}
