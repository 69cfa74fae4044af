package com.ralletix.core;

/**
 * Makes the parts put into a configuration tree when text is inserted into it; handed through
 * the insert hooks of the parts. It also finds the declaration paths of the names the inserted
 * parts configure: the root path of the declaring file, the path that extends another by a name,
 * and the same path in another file when a part is copied between configurations. A path that
 * is not known yet is created and waits in the {@link DeclarationRegistry} to be stored. A part
 * outside any file (no declaration file) has no path.
 */
public interface PartFactory {

    /**
     * Returns the task under which the stored paths are loaded when needed; none by default.
     */
    default TaskContext getTaskContext() {
        return null;
    }

    /**
     * Returns the root path of the file, or null without a file.
     */
    default DeclarationPath getRoot(final DeclarationFile file) {
        if (file == null) {
            return null;
        }
        // The stored paths are loaded before the first lookup; the task context may be null.
        DeclarationRegistry.ensureLoaded(getTaskContext());
        return DeclarationRegistry.getRoot(file);
    }

    /**
     * Returns the path that extends the given one by a name, in the given file; a path of
     * another file is first translated into the given one. Returns null without a path.
     */
    default DeclarationPath getChild(final DeclarationPath path, final String name, final DeclarationFile file) {
        final DeclarationPath parent = translate(path, file);
        // A null name gives no path, even when the parent path exists.
        if (parent == null || name == null) {
            return null;
        }
        DeclarationRegistry.ensureLoaded(getTaskContext());
        return DeclarationRegistry.getChild(parent, name);
    }

    /**
     * Returns the path of the same names in the given file; the path itself when it belongs to
     * that file already or when no file is given.
     */
    default DeclarationPath translate(final DeclarationPath path, final DeclarationFile file) {
        // Files are compared by name, so a path whose file name matches the given file's name is
        // returned unchanged.
        if (path == null || file == null || file.getName().equals(path.getFileName())) {
            return path;
        }
        // getRoot loads the registry, which the getChild calls in the loop below rely on.
        DeclarationPath result = getRoot(file);
        for (final String name : path.getNames()) {
            // Each name extends the path by one step; with no names the result is the file's root.
            result = DeclarationRegistry.getChild(result, name);
        }
        return result;
    }
}
