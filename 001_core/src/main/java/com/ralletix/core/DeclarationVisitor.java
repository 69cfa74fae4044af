package com.ralletix.core;

/**
 * Loads the declarations of a configuration: each part that holds a declaration path makes it
 * known to the {@link DeclarationRegistry}, so that the names it declares can be found from
 * their references. A path not stored yet waits in the registry for the configuration's scope to
 * commit it. The walk ends early when the task is cancelled.
 */
public class DeclarationVisitor implements PartVisitor<DeclarationHolder> {

    private final Object context;

    /**
     * Creates a visitor for the declarations of a configuration.
     *
     * @param declarations the configuration's declaration scope, which commits the paths not
     *            stored yet; {@code null} allowed
     * @param context the task or progress context of the walk, {@code null} allowed
     */
    public DeclarationVisitor(final DeclarationsFactory declarations, final Object context) {
        this.context = context;
    }

    @Override
    public void visit(final DeclarationHolder holder) {
        // Only a TaskContext with a monitor can cancel the walk. Any other context, or null, lets
        // it run to the end.
        if (context instanceof TaskContext && ((TaskContext) context).getMonitor() != null
                && ((TaskContext) context).getMonitor().isCanceled()) {
            throw new VisitStopException();
        }
        final DeclarationPath path = holder.getDeclarationPath();
        if (path != null) {
            // A key already known is ignored, so visiting the same path again has no further
            // effect. A path without an id waits to be committed.
            DeclarationRegistry.register(path);
        }
    }
}
