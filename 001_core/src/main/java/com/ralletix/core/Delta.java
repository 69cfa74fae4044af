package com.ralletix.core;

/**
 * A change to a configuration that was worked out elsewhere (a copy from another configuration,
 * a drop, a quick fix) and is applied to a target configuration later. Each kind of change says
 * how it is made; this class makes sure that a failure names the part it failed on.
 */
public abstract class Delta {

    /**
     * Applies the change to a configuration.
     *
     * @param target
     *            the configuration to change
     * @return the part that was changed or created
     * @throws ChangeFailedException
     *             when the change cannot be made; the exception names the part it failed on
     */
    public Part applyTo(ConfigurationPart target) {
        try {
            final Part changed = apply(target);
            // A null result counts as a failure, so applyTo never returns null.
            if (changed == null) {
                throw new ChangeFailedException(target, String.format("%s changed nothing in %s", this,
                        target.getPathDescription()));
            }
            return changed;
        } catch (ChangeFailedException e) {
            // Rethrown as is, so a failure that already names its part is not wrapped a second
            // time.
            throw e;
        } catch (RuntimeException e) {
            // Any other runtime failure is wrapped with the target's path description, and the
            // original is kept as the cause.
            throw new ChangeFailedException(target, String.format("%s failed on %s: %s", this,
                    target.getPathDescription(), e.getMessage()), e);
        }
    }

    /**
     * Makes the change.
     *
     * @param target
     *            the configuration to change
     * @return the part that was changed or created
     */
    protected abstract Part apply(ConfigurationPart target);
}
