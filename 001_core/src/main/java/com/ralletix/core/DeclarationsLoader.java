package com.ralletix.core;

/**
 * Loads the stored declarations before a walk over a configuration needs them, under the
 * progress context it was created with.
 */
public class DeclarationsLoader extends InsertionMode {

    private final ProgressContext context;

    /**
     * Creates a loader that works under the given progress context.
     *
     * @param context {@code null} allowed
     */
    public DeclarationsLoader(final ProgressContext context) {
        this.context = context;
    }

    /**
     * Returns the progress context the loader works under.
     */
    public ProgressContext getContext() {
        return context;
    }

    /**
     * Makes sure the stored declaration paths are known before the part is walked, so that the
     * part's references resolve to the stored paths rather than to new ones.
     */
    public void prepare(final ConfigurationPart part) {
        // The database is read only on the first call, so preparing many parts costs one load. A
        // null context runs it without a monitor.
        DeclarationRegistry.ensureLoaded(context);
        // The part must not be null, because its name is read for the log.
        CoreLog.logger.debug("Declarations ready for {}", part.getDebugName());
    }
}
