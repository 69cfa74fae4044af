package com.ralletix.ui;

import com.ralletix.core.CorePlugin;
import com.ralletix.core.DeviceProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Finds the routers kept in workspace projects. A router is a {@code .router} file: a properties
 * file with the {@code host}, {@code port}, {@code userName} and {@code password} of the router
 * and optionally its {@code vendor}; the file name is the router's name. Files kept in the same
 * folder as a router file belong to that router. The handles are kept while their file is
 * unchanged, so an editor and the jobs on a router share its session.
 */
public final class ProjectModelLocator {

    /** The extension of router files. */
    public static final String ROUTER_EXTENSION = "router";

    /** The port a router file without one connects to: telnet. */
    private static final int DEFAULT_PORT = 23;

    /**
     * A single locator, so every caller shares the one handle cache.
     */
    private static final ProjectModelLocator INSTANCE = new ProjectModelLocator();

    /** The handles read so far, by id, with the modification stamp of the file they were read from. */
    private final Map<String, Entry> handles = new HashMap<String, Entry>();

    private ProjectModelLocator() {
    }

    /**
     * Returns the shared locator.
     *
     * @return the locator.
     */
    public static ProjectModelLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whether a file belongs to a router kept in the workspace.
     *
     * @param path
     *     the location or workspace path of the file.
     * @return {@code true} if a router file is kept beside it.
     */
    public static boolean hasProjectModel(IPath path) {
        final IFile file = toWorkspaceFile(path);
        // Loading the router file may throw IllegalStateException if the file cannot be read.
        return file != null && getInstance().getRouter(file) != null;
    }

    /**
     * Returns the configuration model of the router a file belongs to: the edit input that the
     * router's platform extension opens on the router.
     *
     * @param path
     *     the location or workspace path of the file.
     * @return the model.
     * @throws CoreException
     *     if the file belongs to no router or the router's platform has no extension.
     */
    public RouterModel getRouterModel(IPath path) throws CoreException {
        final IFile file = toWorkspaceFile(path);
        final RouterHandle router = (file != null) ? getRouter(file) : null;
        if (router == null) {
            throw new CoreException(new Status(IStatus.ERROR, RalletixUi.PLUGIN_ID,
                String.format("No router is kept with %s", path)));
        }
        // The extension is chosen by the router's vendor.
        final EditConfigurationExtension extension = RalletixUi.getEditConfigurationExtension(router.getVendor());
        if (extension == null) {
            throw new CoreException(new Status(IStatus.ERROR, RalletixUi.PLUGIN_ID,
                String.format("No configuration editor for %s routers", router.getVendor())));
        }
        // The extension must return a RouterModel from newEditInput, or this cast throws
        // ClassCastException.
        return (RouterModel) extension.newEditInput(router, extension.loadDefaultStrategy(router, null));
    }

    /**
     * Returns the router a file belongs to: the router it defines, or the first router file kept
     * in its folder.
     *
     * @param file
     *     the file.
     * @return the router, or {@code null} if none is kept with the file.
     */
    public RouterHandle getRouter(IFile file) {
        // A router file belongs to the router it defines.
        if (isRouterFile(file)) {
            return load(file);
        }
        final IContainer folder = file.getParent();
        if (folder == null || !folder.exists()) {
            return null;
        }
        try {
            // If a folder holds several router files, only the first one members() returns counts.
            for (IResource member : folder.members()) {
                if (member instanceof IFile && isRouterFile((IFile) member)) {
                    return load((IFile) member);
                }
            }
        } catch (CoreException e) {
            // A failure to list the folder is rethrown unchecked, so callers declare no
            // CoreException.
            throw new IllegalStateException(String.format("Failed to list %s", folder.getFullPath()), e);
        }
        return null;
    }

    /**
     * Returns the router with the given id.
     *
     * @param id
     *     the workspace path of the router file.
     * @return the router, or {@code null} if there is no such router file.
     */
    public RouterHandle findRouter(String id) {
        // Ids are the portable full paths that load records, so they name both a project and a
        // file.
        final IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(Path.fromPortableString(id));
        return isRouterFile(file) ? load(file) : null;
    }

    /**
     * Returns the router whose local copies an offline router reads.
     *
     * @param offline
     *     the offline router.
     * @return the router kept in the workspace with the same folder of local copies, or
     *     {@code null} if there is none.
     */
    public RouterHandle findRouter(com.ralletix.core.Router offline) {
        for (RouterHandle router : getRouters()) {
            // Matches on device id and scans every open project, so each call reads the workspace
            // again.
            if (router.getRouter().getDeviceId().equals(offline.getDeviceId())) {
                return router;
            }
        }
        return null;
    }

    /**
     * Returns every router kept in the open projects of the workspace.
     *
     * @return the routers.
     */
    public List<RouterHandle> getRouters() {
        final List<RouterHandle> routers = new ArrayList<RouterHandle>();
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // Closed projects are skipped because their members cannot be listed.
            if (project.isOpen()) {
                collect(project, routers);
            }
        }
        return routers;
    }

    /**
     * Returns the routers kept in the same project as a router, the group its group actions work
     * on.
     *
     * @param router
     *     the router.
     * @return the routers of its project, the router included.
     */
    public List<RouterHandle> getGroup(RouterHandle router) {
        final List<RouterHandle> routers = new ArrayList<RouterHandle>();
        // Searches the whole project recursively, so routers in any folder of it are part of the
        // group.
        collect(router.getFile().getProject(), routers);
        return routers;
    }

    private void collect(IContainer container, List<RouterHandle> routers) {
        try {
            for (IResource member : container.members()) {
                if (member instanceof IContainer) {
                    collect((IContainer) member, routers);
                } else if (member instanceof IFile && isRouterFile((IFile) member)) {
                    routers.add(load((IFile) member));
                }
            }
        } catch (CoreException e) {
            throw new IllegalStateException(String.format("Failed to list %s", container.getFullPath()), e);
        }
    }

    /**
     * Returns whether a file defines a router.
     *
     * @param file
     *     the file.
     * @return {@code true} for an existing {@code .router} file.
     */
    public static boolean isRouterFile(IFile file) {
        return file != null && ROUTER_EXTENSION.equals(file.getFileExtension()) && file.exists();
    }

    /**
     * Reads a router file, or returns the handle read before if the file has not changed since.
     */
    private synchronized RouterHandle load(IFile file) {
        // The full path identifies the router, so the same file always maps to the same cache
        // entry.
        final String id = file.getFullPath().toPortableString();
        final long stamp = file.getModificationStamp();
        final Entry entry = handles.get(id);
        // An unchanged file returns the same handle, which lets an editor and the jobs share one
        // session. A changed file gets a new handle, and handles already given out keep the old
        // one.
        if (entry != null && entry.stamp == stamp) {
            return entry.handle;
        }
        final Properties properties = new Properties();
        // Forced, so a file that is out of sync with the file system is still read.
        try (InputStream in = file.getContents(true)) {
            properties.load(in);
        } catch (CoreException | IOException e) {
            throw new IllegalStateException(String.format("Failed to read router file %s", file.getFullPath()), e);
        }
        // The router's name is the file name without its extension; "edge1.router" gives "edge1".
        final String name = file.getFullPath().removeFileExtension().lastSegment();
        // A missing host becomes an empty string.
        final String host = properties.getProperty("host", "").trim();
        int port = DEFAULT_PORT;
        final String portText = properties.getProperty("port");
        // A missing or blank port falls back to 23. Text that is not a number throws
        // NumberFormatException, which is not caught here.
        if (portText != null && !portText.isBlank()) {
            port = Integer.parseInt(portText.trim());
        }
        // Each router keeps its local copies in a folder of its own under the data directory.
        final File deviceFolder = new File(new File(CorePlugin.getDefault().getDataDirectory(), "routers"),
            file.getProject().getName() + File.separator + name);
        final com.ralletix.core.Router device = new com.ralletix.core.Router(name, host, port,
            new DeviceProperties(properties), deviceFolder);
        final RouterHandle handle = new RouterHandle(file, device);
        // Replaces any entry read from an earlier stamp of the same file.
        handles.put(id, new Entry(handle, stamp));
        return handle;
    }

    /**
     * Finds the workspace file of a path given as a file system location or a workspace path.
     */
    private static IFile toWorkspaceFile(IPath path) {
        if (path == null) {
            return null;
        }
        final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // Tries the path as a file system location first; this gives null for locations outside
        // the workspace.
        IFile file = root.getFileForLocation(path);
        // root.getFile needs both a project segment and a file segment, and would throw on a
        // one-segment path.
        if (file == null && path.segmentCount() >= 2) {
            file = root.getFile(path);
        }
        // A path naming no existing file gives null, as an unknown path does.
        return (file != null && file.exists()) ? file : null;
    }

    /** A router handle and the modification stamp of the file it was read from. */
    private static final class Entry {
        final RouterHandle handle;
        final long stamp;

        Entry(RouterHandle handle, long stamp) {
            this.handle = handle;
            this.stamp = stamp;
        }
    }
}
