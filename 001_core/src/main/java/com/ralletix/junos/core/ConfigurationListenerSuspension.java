package com.ralletix.junos.core;

import com.ralletix.core.ChangeListenerList;
import com.ralletix.core.Part;

/**
 * Listener used while a part's change listeners are suspended; events fired on it are passed to
 * the listeners of the owner's parent.
 */
class ConfigurationListenerSuspension extends ChangeListenerList {

    int suspendCount;

    private JunosConfigurationPart owner;

    /**
     * Creates a new suspension for the given part.
     * 
     * @param part
     *            the part whose listeners are suspended
     */
    ConfigurationListenerSuspension(final JunosConfigurationPart part) {
        // Starts at depth one, matching the suspendListeners call that creates it.
        super();
        this.suspendCount = 1;
        this.owner = part;
    }

    @Override
    public void firePartChanged(final Part part) {
        // Events skip the owner's suspended listeners and go straight to its parent's current
        // listeners, which may be suspended as well.
        if (this.owner.getParentPart() != null) {
            this.owner.getParentPart().getChangeListeners().firePartChanged(part);
        } else {
            this.owner.getRootListeners().firePartChanged(part);
        }
    }
}
