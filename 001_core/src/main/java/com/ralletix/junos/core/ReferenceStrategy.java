package com.ralletix.junos.core;

/**
 * The configuration mode an editor's reference copy is read in: the shared candidate
 * configuration, as the router holds it for every user, without the private copy or the lock the
 * other modes take. The quick diff of an editor compares the editor's text with this copy.
 * <p>
 * It is not one of the modes offered for choice, {@link ConfigurationStrategy#STRATEGIES}.
 */
public class ReferenceStrategy extends ConfigurationStrategy {

    public ReferenceStrategy() {
        super();
    }

    @Override
    protected String getCommand() {
        // Plain "configure", without the private or exclusive option, enters the shared candidate
        // without a lock.
        return "configure";
    }

    @Override
    public String getStrategyName() {
        // The name the mode is shown under; getName gives the lower-case form.
        return "Reference";
    }

    @Override
    public String getName() {
        return "reference";
    }
}
