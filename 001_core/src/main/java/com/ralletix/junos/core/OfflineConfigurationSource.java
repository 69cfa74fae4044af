package com.ralletix.junos.core;

import com.ralletix.core.CoreErrorCode;
import com.ralletix.core.CoreException;
import com.ralletix.core.DeviceDescription;
import com.ralletix.core.Exceptions;
import com.ralletix.core.LocalFiles;
import com.ralletix.core.OfflineRouter;
import com.ralletix.core.Session;

import java.io.FileNotFoundException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * The configuration of a router edited without connecting to it: the last copy of its candidate
 * configuration kept in the router's local files, or the local edits made to it since, which are
 * read first. Saving writes the local edits file, which the next connect compares with the
 * candidate on the router (see {@link CandidateConfiguration}).
 */
public class OfflineConfigurationSource extends ConfigurationSource implements DocumentReader {

    public static final String OFFLINE_NAME = "Offline";

    private final OfflineRouter router;

    /**
     * @param router
     *            the router whose local copy is edited
     */
    public OfflineConfigurationSource(final OfflineRouter router) {
        super();
        if (router == null) {
            // Fails at construction rather than at the first read or write.
            throw new NullPointerException(getClass().getSimpleName() + ": missing router");
        }
        this.router = router;
    }

    @Override
    public String getTypeName() {
        // The same type name for every offline router.
        return OFFLINE_NAME;
    }

    /**
     * The router's name, which the editor of its local copy is shown under.
     */
    @Override
    public String getDisplayName() {
        return router.getName();
    }

    @Override
    public String getToolTipText() {
        // The name appears in the tooltip, so the user can tell a local copy from a live
        // configuration.
        return String.format("%s (last local copy)", router.getName());
    }

    @Override
    public boolean isRevertible() {
        // Nothing on a router to revert to.
        return false;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    protected String getFileName() {
        return CandidateConfiguration.CANDIDATE_FILE_NAME;
    }

    @Override
    protected String getLocalFileName(final LocalFiles localFiles) {
        // Local edits saved earlier take priority over the downloaded candidate.
        if (localFiles.fileExists(CandidateConfiguration.EDITED_FILE_NAME)) {
            // Once local edits have been saved, they are read instead of the candidate until that
            // file is removed.
            return CandidateConfiguration.EDITED_FILE_NAME;
        }
        return getFileName();
    }

    @Override
    protected CoreErrorCode getNotCachedError() {
        return CoreErrorCode.CANDIDATE_CONFIGURATION_NOT_CACHED;
    }

    /**
     * An offline router is never asked for its configuration; only the local copy is read.
     */
    @Override
    protected CommandResponse fetchConfiguration(final JunosCliSession session, final SubMonitor progress) {
        // readDocument goes through loadConfiguration, which must take the local copy and never
        // reach this fetch.
        throw new IllegalStateException(String.format("Attempt to fetch the configuration of offline router %s",
                router.getName()));
    }

    @Override
    public ConfigDocument readDocument(final Session session, final IProgressMonitor progress) {
        // Ticks: 1 to clear local files, 1 to read the local copy.
        return loadConfiguration(session, SubMonitor.convert(progress, 2));
    }

    /**
     * Reads the local edits, or the last downloaded candidate when there are none. The document is
     * marked not active, since it does not come from the router.
     */
    @Override
    public ConfigDocument read(final IProgressMonitor monitor) {
        // One tick: the file read.
        final SubMonitor progress = SubMonitor.convert(monitor, 1);
        final LocalFiles localFiles = getLocalFiles();
        final String fileName = getLocalFileName(localFiles);
        progress.subTask(String.format("Read %s", fileName));

        final String text;
        try {
            text = localFiles.read(fileName, progress.newChild(1));
        } catch (FileNotFoundException e) {
            // A missing file becomes the not-cached error with the router's name and the cause's
            // text.
            throw new CoreException(getNotCachedError(), e, router.getName(), Exceptions.describe(e));
        }
        // Stamped with the file's modification time, not with the time of reading.
        final ConfigDocument document = new ConfigDocument(text, this, new Date(localFiles.lastModified(fileName)));
        // Marked not active whether the edits or the candidate were read.
        document.setActive(false);
        return document;
    }

    /**
     * Writes the text as the router's local edits and returns a document of it, stamped now.
     */
    @Override
    public ConfigDocument write(final String content, final IProgressMonitor monitor) {
        final LocalFiles localFiles = getLocalFiles();
        // Always the edits file, never the candidate, so the next read picks up what was saved.
        localFiles.write(CandidateConfiguration.EDITED_FILE_NAME, content, monitor);
        return new ConfigDocument(content, this, new Date());
    }

    /**
     * Returns the writer that saves the editor's text: this source, which writes the router's
     * local edits.
     */
    public DocumentWriter createEditor(final DeviceDescription description) {
        // The same object serves as both reader and writer; the description is not used.
        return this;
    }

    private LocalFiles getLocalFiles() {
        final LocalFiles localFiles = router.getLocalFiles();
        // An offline router without local files cannot be read or written.
        if (localFiles == null) {
            throw new IllegalStateException(String.format("No local copies are kept for router %s", router.getName()));
        }
        return localFiles;
    }
}
