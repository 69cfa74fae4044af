package com.ralletix.ui;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * Converts workspace resources for the core, which works on plain files.
 */
public final class Resources {

    private Resources() {
    }

    /**
     * Returns the file system file of a workspace resource.
     *
     * @param resource
     *     the resource.
     * @return the file, or {@code null} if there is no resource or it has no local location.
     */
    public static File toFile(IResource resource) {
        // Returns null for a null resource or for one with no local file system location, so
        // callers must check the result.
        final IPath location = (resource != null) ? resource.getLocation() : null;
        return (location != null) ? location.toFile() : null;
    }
}
