package com.ralletix.core;

/**
 * Finds the declaration path of a configured name: the root path of the declaring file, the
 * path that extends another by a name, and the same path in another file when a part is copied
 * between configurations. A path that is not known yet is created and waits in the
 * {@link DeclarationRegistry} to be stored. A part outside any file (no declaration file) has no
 * path.
 */
public class DeclarationResolver implements PartFactory {

    private final TaskContext taskContext;

    /**
     * Creates a resolver that loads the stored paths, when needed, under the given task.
     *
     * @param taskContext {@code null} allowed
     */
    public DeclarationResolver(final TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * Returns the root path of the file, or null without a file.
     */
    public DeclarationPath getRoot(final DeclarationFile file) {
        if (file == null) {
            return null;
        }
        DeclarationRegistry.ensureLoaded(taskContext);
        return DeclarationRegistry.getRoot(file);
    }

    /**
     * Returns the path that extends the given one by a name, in the given file; a path of
     * another file is first translated into the given one. Returns null without a path.
     */
    public DeclarationPath getChild(final DeclarationPath path, final String name, final DeclarationFile file) {
        final DeclarationPath parent = translate(path, file);
        if (parent == null || name == null) {
            return null;
        }
        DeclarationRegistry.ensureLoaded(taskContext);
        return DeclarationRegistry.getChild(parent, name);
    }

    /**
     * Returns the path of the same names in the given file; the path itself when it belongs to
     * that file already or when no file is given.
     */
    public DeclarationPath translate(final DeclarationPath path, final DeclarationFile file) {
        if (path == null || file == null || file.getName().equals(path.getFileName())) {
            return path;
        }
        DeclarationPath result = getRoot(file);
        for (final String name : path.getNames()) {
            result = DeclarationRegistry.getChild(result, name);
        }
        return result;
    }
}
