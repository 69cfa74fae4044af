package com.ralletix.ui;

import org.eclipse.core.resources.IFile;

/**
 * A router defined by a router file in a workspace project. Its id is the workspace path of the
 * file, so editors and pending commit confirmations find it again after a restart.
 */
public class RouterHandle extends Router {

    /** The property that names the router platform, such as {@code junos}. */
    public static final String VENDOR_PROPERTY = "vendor";

    private final IFile file;

    /**
     * Creates the handle of a router file.
     *
     * @param file
     *     the router file.
     * @param device
     *     the device the file describes.
     */
    public RouterHandle(IFile file, com.ralletix.core.Router device) {
        // The portable full path, such as /Project/edge.router, is the id, so moving or renaming
        // the file changes the router's identity and equality.
        super(file.getFullPath().toPortableString(), device);
        this.file = file;
    }

    /**
     * Returns the router with the given id.
     *
     * @param id
     *     the id, the workspace path of the router file.
     * @return the router, or {@code null} if no router file has that path.
     */
    public static RouterHandle forId(String id) {
        // The look-up runs afresh on each call and may return another instance than before, which
        // still equals it by id.
        return ProjectModelLocator.getInstance().findRouter(id);
    }

    /**
     * Returns the file that defines the router.
     *
     * @return the router file.
     */
    public IFile getFile() {
        return file;
    }

    /**
     * Returns the platform of the router, which chooses the extension that edits its
     * configuration.
     *
     * @return the vendor name, {@code junos} when the file names none.
     */
    public String getVendor() {
        final String vendor = getRouter().getProperties().getProperty(VENDOR_PROPERTY);
        // An absent or blank property falls back to junos; other values are trimmed, so " junos "
        // becomes junos, but their case is kept.
        return (vendor == null || vendor.isBlank()) ? "junos" : vendor.trim();
    }
}
